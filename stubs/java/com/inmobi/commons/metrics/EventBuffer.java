// Stand-in for InMobi's metrics event buffer (ad SDK, not served): entries in memory.
package com.inmobi.commons.metrics;

import java.util.ArrayList;

public final class EventBuffer extends ArrayList<JsonLogEntry> {
}
