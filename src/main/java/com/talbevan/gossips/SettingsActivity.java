package com.talbevan.gossips;

import android.content.Context;
import android.content.Intent;

public class SettingsActivity extends AppActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }
}
