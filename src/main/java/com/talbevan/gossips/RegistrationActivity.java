package com.talbevan.gossips;

import android.content.Context;
import android.content.Intent;

public class RegistrationActivity extends AppActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, RegistrationActivity.class));
    }

    void setCountry(int flag, String code) {
    }
}
