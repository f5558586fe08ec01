// Stand-in for the GCM client library's receiver (com.google.android.gcm.GCMBroadcastReceiver).
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Starts the app's <package>.GCMIntentService with each registration or push message broadcast. */
public class GCMBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
        context.startService(intent);
    }
}
