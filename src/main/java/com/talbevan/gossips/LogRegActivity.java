package com.talbevan.gossips;

import android.content.Context;
import android.content.Intent;

public class LogRegActivity extends AppActivity {
    public static void start(Context context, boolean cancelled) {
        context.startActivity(new Intent(context, LogRegActivity.class));
    }
}
