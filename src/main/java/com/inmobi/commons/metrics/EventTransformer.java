/*
 * Contract for turning one JSON event into another JSON object.
 */
package com.inmobi.commons.metrics;

import org.json.JSONObject;

public interface EventTransformer {
    JSONObject transform(JSONObject jsonIn);
}
