// Stand-in for the GCM client library's registrar (com.google.android.gcm.GCMRegistrar).
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * No push service is reached: register gives the device a local registration id (kept across runs) and broadcasts
 * it to the app as the service would.
 */
public final class GCMRegistrar {
    static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private GCMRegistrar() {
    }

    public static void register(Context context, String... senderIds) {
        SharedPreferences prefs = context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
        String id = prefs.getString("regId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("regId", id).commit();
        }
        Intent intent = new Intent(REGISTRATION);
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        intent.putExtra("registration_id", id);
        context.sendBroadcast(intent);
    }
}
