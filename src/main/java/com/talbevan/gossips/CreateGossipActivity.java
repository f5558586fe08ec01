package com.talbevan.gossips;

import android.content.Context;
import android.content.Intent;

public class CreateGossipActivity extends AppActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, CreateGossipActivity.class));
    }
}
