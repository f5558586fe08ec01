// Stand-in for the GCM client library's intent service (com.google.android.gcm.GCMBaseIntentService).
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/** Hands a registration or a push message that reaches the app to the subclass's callbacks. */
public abstract class GCMBaseIntentService extends IntentService {
    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
    }

    protected abstract void onMessage(Context context, Intent intent);

    /** Registered with the given id. */
    protected abstract void a(Context context, String registrationId);

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        if (GCMRegistrar.REGISTRATION.equals(intent.getAction())) {
            a(context, intent.getStringExtra("registration_id"));
        } else if (GCMRegistrar.RECEIVE.equals(intent.getAction())) {
            onMessage(context, intent);
        }
    }
}
