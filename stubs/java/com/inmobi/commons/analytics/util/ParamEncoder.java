// Stand-in for InMobi's event parameter encoder (ad SDK, not served): the parameters as a JSON object.
package com.inmobi.commons.analytics.util;

import java.util.Map;

import org.json.JSONObject;

public final class ParamEncoder {
    public static String encode(Map<String, String> params) {
        return new JSONObject(params).toString();
    }
}
