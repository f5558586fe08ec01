// Stand-in for InMobi's default request parameters (ad SDK, not served): adds no device or app defaults.
package com.inmobi.commons.network;

import java.util.HashMap;

final class RequestParams {
    static void addDefaults(HashMap<String, Object> params, Object extra, boolean all) {
    }

    static void clear(HashMap<String, Object> params) {
        params.clear();
    }

    static void lock(HashMap<String, Object> params) {
    }
}
