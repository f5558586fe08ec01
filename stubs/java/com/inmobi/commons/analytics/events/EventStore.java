// Stand-in for InMobi's analytics event store (ad SDK, not served): keeps saved events in memory, in a list that can be read back.
package com.inmobi.commons.analytics.events;

import java.util.Vector;

public final class EventStore extends Vector<EventRecord> {
    private static final EventStore instance = new EventStore();

    public static EventStore getInstance() {
        return instance;
    }

    public void saveEvent(EventRecord eventRecord) {
        add(eventRecord);
    }
}
