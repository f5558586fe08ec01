package com.inmobi.commons.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MetricsBatcherTest {
    // the config's keys are blank, so one value sets buffer limit, batch size, flush interval (s) and sample interval
    private static MetricsConfig configOf(int value) {
        Map<String, Object> map = new HashMap<>();
        map.put("", value);
        map.put("url", "https://metrics.sdk.example/metrics/e.asm");
        MetricsConfig config = new MetricsConfig();
        config.updateFrom(map);
        return config;
    }

    @Test
    public void sendsOnceTheBufferFillsABatch() throws Exception {
        final CountDownLatch sent = new CountDownLatch(3);
        MetricsBatcher batcher = new MetricsBatcher("metrics", json -> {
            sent.countDown();
            return json;
        });
        batcher.setConfig(configOf(3));
        JsonLogEntry entry = new JsonLogEntry(() -> "test", new JSONObject());
        batcher.track(entry);
        batcher.track(entry);
        assertEquals(0, batcher.sender.getStoredCount());
        assertEquals(3, sent.getCount());
        batcher.track(entry);
        assertTrue(sent.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void shouldFlushOnceEverySampleInterval() {
        MetricsBatcher batcher = new MetricsBatcher(1, "metrics");
        batcher.setConfig(configOf(3));
        assertTrue(batcher.shouldFlush());
        assertFalse(batcher.shouldFlush());
        assertFalse(batcher.shouldFlush());
        assertTrue(batcher.shouldFlush());
    }
}
