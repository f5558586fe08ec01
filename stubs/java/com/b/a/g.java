// Stand-in for the old Facebook Android SDK's utilities (obfuscated com.b.a.g, Util).
package com.b.a;

import org.json.JSONException;
import org.json.JSONObject;

public final class g {
    private g() {
    }

    public static JSONObject b(String json) throws JSONException {
        return new JSONObject(json);
    }
}
