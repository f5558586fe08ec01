// Stand-in for InMobi's internal utilities (ad SDK, not served): map reading and encoding, user agent.
package com.inmobi.commons.internal;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class InternalUtils {
    /** The key's number, kept within [min, max]. */
    public static int getInt(Map<String, Object> map, String key, int min, long max) {
        long value = ((Number) map.get(key)).longValue();
        return (int) Math.max(min, Math.min(max, value));
    }

    public static String getString(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value == null ? null : value.toString();
    }

    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }

    public static Map<String, String> toStringMap(HashMap<String, Object> map) {
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            result.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return result;
    }

    /** URL-encoded key=value pairs joined by the separator. */
    public static String encodeMap(HashMap<String, Object> map, String separator) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, Object> e : map.entrySet()) {
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
