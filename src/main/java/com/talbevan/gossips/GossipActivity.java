package com.talbevan.gossips;

import android.content.Context;
import android.content.Intent;

public class GossipActivity extends AppActivity {
    public static void start(Context context, com.talbevan.gossips.model.Post post) {
        context.startActivity(new Intent(context, GossipActivity.class));
    }
}
