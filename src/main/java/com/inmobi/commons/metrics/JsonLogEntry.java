/*
 * Pairs a metrics source with a JSON payload and renders both as one JSON string for logging.
 */
package com.inmobi.commons.metrics;

import com.inmobi.commons.internal.InternalLogger;

import org.json.JSONObject;

/**
 * A single logged event: its source and its JSON payload.
 */
public final class JsonLogEntry {
    private MetricsSource source;
    private JSONObject payload;

    public JsonLogEntry(MetricsSource metricsSource, JSONObject data) {
        source = metricsSource;
        payload = data;
    }

    @Override
    public final String toString() {
        JSONObject finalJsonObject = new JSONObject();
        // A failing put is logged, not thrown, so the caller still gets whatever JSON was built
        // before the failure.
        try {
            finalJsonObject.put("", source.getValue());
            finalJsonObject.put("", payload);
        } catch (Exception e) {
            InternalLogger.log("[AdSdk]-4.5.2", "Unable to log json.", e);
        }
        return finalJsonObject.toString();
    }
}
