// Stand-in for InMobi's map helpers (ad SDK, not served).
package com.inmobi.commons.internal;

import java.util.Map;

public final class MapUtils {
    /** True only when the key holds Boolean.TRUE. */
    public static boolean getBoolean(Map<String, Object> map, String key) {
        return Boolean.TRUE.equals(map.get(key));
    }
}
