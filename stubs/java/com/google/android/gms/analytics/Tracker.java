// Stand-in for Google Analytics' tracker (com.google.android.gms.analytics.Tracker): no analytics
// service is reached, so hits are dropped.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }
}
