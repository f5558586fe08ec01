/*
 * Holds three event-type switches: session defaults on, purchase and location off, and all three
 * can be replaced from a configuration map.
 */
package com.inmobi.commons.analytics.config;

import com.inmobi.commons.internal.MapUtils;

import java.util.Map;

public final class EventSettings {

    private boolean sessionEnabled = true;
    private boolean purchaseEnabled = false;
    private boolean locationEnabled = false;

    /**
     * All three fields are reassigned on every call, so the field defaults hold only until the
     * first load.
     */
    public final void loadFromMap(final Map<String, Object> map) {
        this.sessionEnabled = MapUtils.getBoolean(map, "session");
        this.purchaseEnabled = MapUtils.getBoolean(map, "purchase");
        this.locationEnabled = MapUtils.getBoolean(map, "location");
    }

    public final boolean isSessionEnabled() {
        return sessionEnabled;
    }

    public final boolean isLocationEnabled() {
        return locationEnabled;
    }
}
