package com.inmobi.commons.metrics;

/**
 * Listener that may be attached to a {@link MetricsBatcher}.
 */
public interface FlushListener {
}
