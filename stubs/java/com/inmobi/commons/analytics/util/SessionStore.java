// Stand-in for InMobi's analytics session store (ad SDK, not served): the open session's id and start time
// (epoch seconds) in SharedPreferences.
package com.inmobi.commons.analytics.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class SessionStore {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("inmobi_session", Context.MODE_PRIVATE);
    }

    public static String getSessionId(Context context) {
        return prefs(context).getString("id", null);
    }

    public static long getSessionStartTime(Context context) {
        return prefs(context).getLong("start", 0L);
    }

    public static void startSession(Context context, String appId) {
        prefs(context).edit().putString("id", appId + "-" + UUID.randomUUID()).commit();
    }

    public static void saveSessionStart(Context context) {
        prefs(context).edit().putLong("start", System.currentTimeMillis() / 1000L).commit();
    }

    /** Nothing to load: every read goes to the preferences. */
    public static void loadSession(Context context) {
    }

    public static void resetSession(Context context) {
        prefs(context).edit().clear().commit();
    }
}
