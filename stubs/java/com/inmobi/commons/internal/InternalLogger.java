// Stand-in for InMobi's internal logger (ad SDK, not served): writes to the Android log.
package com.inmobi.commons.internal;

import android.util.Log;

public final class InternalLogger {
    public static void log(String tag, String message, Throwable e) {
        Log.w(tag, message, e);
    }
}
