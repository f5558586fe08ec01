// Stand-in for InMobi's metrics source type (ad SDK, not served): names where an entry comes from.
package com.inmobi.commons.metrics;

public interface MetricsSource {
    Object getValue();
}
