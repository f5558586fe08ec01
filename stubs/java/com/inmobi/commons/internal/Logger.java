// Stand-in for InMobi's public logger (ad SDK, not served): writes to the Android log.
package com.inmobi.commons.internal;

import android.util.Log;

public final class Logger {
    public static void logException(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }
}
