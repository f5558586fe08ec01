// Stand-in for NativeX's monetization SDK (com.nativex.monetization.MonetizationManager).
package com.nativex.monetization;

import android.app.Activity;

import com.nativex.monetization.listeners.SessionListener;

import java.util.ArrayList;
import java.util.List;

/** No ad service is reached, so a session is never created and no ad shows. */
public class MonetizationManager {
    /** Placements of the ads asked to show, oldest first (none fills). */
    public static final List<String> shown = new ArrayList<String>();

    public static void createSession(Activity activity, String appId, String userId, SessionListener listener) {
        listener.createSessionCompleted(false, false, null);
    }

    public static void fetchAd(Activity activity, String placement, Object listener) {
    }

    public static void showAd(Activity activity, String placement) {
        shown.add(placement);
    }
}
