package com.talbevan.gossips;

import android.content.Context;
import android.content.Intent;

public class GossipListActivity extends AppActivity {
    public static void start(Context context, boolean cancelled) {
        context.startActivity(new Intent(context, GossipListActivity.class));
    }
}
