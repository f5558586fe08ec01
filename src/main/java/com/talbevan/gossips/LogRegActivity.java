package com.talbevan.gossips;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

/**
 * The gossips' entry screen, filled with the phone and name stored by the last login. Opened to renew
 * a session that is still there and only expired, it first logs in again with them; otherwise, or
 * when that fails, the form waits for the user.
 */
public class LogRegActivity extends RegistrationActivity {
    public static void start(Context context, boolean renew) {
        Intent i = new Intent(context, LogRegActivity.class);
        i.putExtra("renew", renew);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String phone = session.getLogin();
        String name = session.getPassword();
        ((EditText) findViewById(ViewIds.phoneInput)).setText(phone);
        ((EditText) findViewById(ViewIds.nameInput)).setText(name);
        if (savedInstanceState == null && getIntent().getBooleanExtra("renew", false)
                && app.getSession() != null && phone != null && name != null) {
            login(phone, name);
        }
    }
}
