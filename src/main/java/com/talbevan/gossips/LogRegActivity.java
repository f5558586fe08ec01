package com.talbevan.gossips;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The gossips' entry screen. Opened to renew a session, it first logs in again with the phone and
 * name stored by the last login; otherwise, or when that fails, the form is there.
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
        if (savedInstanceState == null && getIntent().getBooleanExtra("renew", false)
                && phone != null && name != null) {
            login(phone, name);
        }
    }
}
