// Stand-in for InMobi's metrics sender (ad SDK, not served): keeps flushed entries in memory and, on send,
// builds the batch through the transformer but uploads nothing.
package com.inmobi.commons.metrics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class MetricsSender {
    MetricsConfig config;
    private final EventBuffer buffer;
    private final EventTransformer transformer;
    private final List<JsonLogEntry> stored = new ArrayList<>();
    private long lastSentTime;

    MetricsSender(int metricsType, String url, EventBuffer buffer, MetricsConfig config, EventTransformer transformer) {
        this.buffer = buffer;
        this.config = config;
        this.transformer = transformer;
    }

    MetricsSender(int metricsType, String url, EventBuffer buffer, MetricsConfig config) {
        this(metricsType, url, buffer, config, null);
    }

    /** A new sender counts its flush interval from its first use. */
    synchronized void ensureInitialized() {
        if (lastSentTime == 0) {
            lastSentTime = System.currentTimeMillis() / 1000L;
        }
    }

    synchronized void flushBuffer() {
        stored.addAll(buffer);
        buffer.clear();
    }

    synchronized int getStoredCount() {
        return stored.size();
    }

    /** Epoch seconds. */
    synchronized long getLastSentTime() {
        return lastSentTime;
    }

    synchronized void send() {
        JSONArray batch = new JSONArray();
        try {
            for (JsonLogEntry entry : stored) {
                JSONObject json = new JSONObject(entry.toString());
                batch.put(transformer == null ? json : transformer.transform(json));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Log.d("MetricsSender", "not uploaded: " + batch);
        stored.clear();
        lastSentTime = System.currentTimeMillis() / 1000L;
    }
}
