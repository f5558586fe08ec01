// Stand-in for the VK SDK's request parameters (obfuscated com.vk.sdk.api.c, VKParameters).
package com.vk.sdk.api;

import java.util.HashMap;

public class c extends HashMap<String, Object> {
    public static c a(Object... keysAndValues) {
        c params = new c();
        for (int k = 0; k + 1 < keysAndValues.length; k += 2) {
            params.put(String.valueOf(keysAndValues[k]), keysAndValues[k + 1]);
        }
        return params;
    }
}
