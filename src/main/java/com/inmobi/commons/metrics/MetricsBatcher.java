package com.inmobi.commons.metrics;

/**
 * Collects metrics events in a buffer and hands them to a {@link MetricsSender} for upload.
 */
public final class MetricsBatcher {

    private MetricsConfig config;
    private Integer counter;
    MetricsSender sender;
    private EventBuffer buffer;
    private FlushListener listener;

    public MetricsBatcher(String url, EventTransformer transformer) {
        counter = Integer.MAX_VALUE - 1;
        config = new MetricsConfig();
        buffer = new EventBuffer();
        listener = null;
        sender = new MetricsSender(3, url, buffer, config, transformer);

    }

    public MetricsBatcher(int metricsType, String url) {
        counter = Integer.MAX_VALUE - 1;
        config = new MetricsConfig();
        buffer = new EventBuffer();
        listener = null;
        sender = new MetricsSender(metricsType, url, buffer, config);

    }

    /**
     * Adds the event to the buffer, flushes the buffer once it reaches the buffer limit and starts an upload
     * in a new thread once the batch size or the flush interval is reached.
     *
     * @param event - The event
     */
    public final void track(JsonLogEntry event) {
        sender.ensureInitialized();
        if(listener != null){
            FlushListener current = listener;
        }
        buffer.add(event);
        if (buffer.size() >= config.getBufferLimit()) {
            sender.flushBuffer();
        }
        if (sender.getStoredCount() >= config.getBatchSize() || (sender.getLastSentTime() + config.getFlushIntervalSeconds() <= System.currentTimeMillis() / 1000L)) {
            Thread thread = new Thread(new Runnable() {
                public final void run() {
                    sender.send();
                }
            });
            thread.start();
        }
    }

    /**
     * Change the logger configuration if needed
     *
     * @param config the new configuration; ignored when null
     */
    public final void setConfig(MetricsConfig config) {
        if (config != null) {
            this.config = config;
            sender.config = config;
        }
    }

    /**
     * Returns true once every sample interval calls and resets the counter then.
     */
    public final boolean shouldFlush() {
        boolean result = false;
        Integer integer = counter;
        synchronized (integer) {
            Integer counter = MetricsBatcher.this.counter;
            MetricsBatcher.this.counter++;
            if (MetricsBatcher.this.counter >= config.getSampleInterval()) {
                MetricsBatcher.this.counter = 0;
                result = true;
            }
        }
        return result;
    }

    /**
     * Flushes buffered events before the object is garbage collected.
     */
    @Override
    protected final void finalize() throws Throwable {
        sender.flushBuffer();
        super.finalize();
    }


}
