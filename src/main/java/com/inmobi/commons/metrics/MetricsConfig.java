/*
 * Holds the thresholds a metrics batcher checks: flush interval, batch size, sample interval and
 * buffer limit, plus an upload URL. The constructor sets defaults and updateFrom overwrites every
 * field from a map.
 */
package com.inmobi.commons.metrics;

import com.inmobi.commons.internal.InternalUtils;

import java.util.Map;

/**
 * Configuration used by a {@link MetricsBatcher}.
 */
public final class MetricsConfig {

    //seconds after which data must be sent, default 5 days
    private int flushIntervalSeconds;
    //size after which data must be sent
    private int batchSize;
    private int sampleInterval;
    private int bufferLimit;
    private String url;

    public MetricsConfig() {
        // 5*24*60*60 = 432000 seconds, matching the five-day default noted on the field.
        this.flushIntervalSeconds = 5*24*60*60;
        this.batchSize = 1000;
        this.sampleInterval = 1000;
        this.bufferLimit = 10;
        this.url = "https://metrics.sdk.example/metrics/e.asm";
    }

    public final int getFlushIntervalSeconds() {
        return this.flushIntervalSeconds;
    }

    public final void updateFrom(Map<String, Object> e) {
        // Each count is read through InternalUtils.getInt with the bounds 1 to 2147483647, so the
        // intended range is at least one and at most Integer.MAX_VALUE.
        this.sampleInterval = InternalUtils.getInt(e, "", 1, 2147483647L);
        this.bufferLimit = InternalUtils.getInt(e, "", 1, 2147483647L);
        this.batchSize = InternalUtils.getInt(e, "", 1, 2147483647L);
        this.flushIntervalSeconds = InternalUtils.getInt(e, "", 1, 2147483647L);
        this.url = InternalUtils.getString(e, "url");
    }

    public final int getBatchSize() {
        return this.batchSize;
    }

    public final int getSampleInterval() {
        return this.sampleInterval;
    }

    public final String getUrl() {
        return this.url;
    }

    public final int getBufferLimit() {
        return this.bufferLimit;
    }
}
