/*
 * Base for work items that build an event in create() and persist it to the shared EventStore
 * through enqueue.
 */
package com.inmobi.commons.analytics.events;

import android.util.Log;

public abstract class EventTask {

    private EventListener listener = null;

    public abstract EventRecord create();

    /**
     * Save failures are logged as warnings and swallowed, so create still returns its record.
     */
    protected static void enqueue(final EventRecord eventRecord) {
        try {
            EventStore.getInstance().saveEvent(eventRecord);
        } catch (Exception ex) {
            Log.w("[InMobi]-[Analytics]-4.5.2", ex);
        }
    }
}
