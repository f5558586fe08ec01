/*
 * Builds and stores a session-end event when the session store holds an open session, then resets
 * the stored session; with no open session it does nothing and returns null.
 */
package com.inmobi.commons.analytics.events;

import android.content.Context;

import com.inmobi.commons.analytics.util.ParamEncoder;
import com.inmobi.commons.analytics.util.SessionStore;

import java.util.Map;

public final class EndSessionTask extends EventTask {

    private Context context;
    private Map<String, String> params;

    public EndSessionTask(final Context context, final Map<String, String> params) {
        this.context = context;
        this.params = params;
    }

    private EventRecord buildEvent() {
        EventRecord eventRecord = null;
        /**
         * Only if there is an open session, one can create a session end event
         */
        if (SessionStore.getSessionId(context) != null) {
            // The session id is copied into sku and the session start time into receiptTime, so
            // the end record can be matched to its start record.
            eventRecord = new EventRecord("es");
            eventRecord.setSku(SessionStore.getSessionId(context));
            eventRecord.setReceiptTime(SessionStore.getSessionStartTime(context));
            // Current epoch time in whole seconds, e.g. 1712345678901 ms becomes 1712345678.
            eventRecord.setDuration(System.currentTimeMillis() / 1000L);
            // Runs only after the id and start time have been copied into the record, since both
            // are read from the store just above.
            SessionStore.resetSession(context);
            if (params != null) {
                String encodedParams = ParamEncoder.encode(params);
                eventRecord.setPayload(encodedParams);
            }
            // Persisted through the shared event store even when create() is called directly
            // rather than from the queue.
            enqueue(eventRecord);
        }
        return eventRecord;
    }

    @Override
    public final EventRecord create() {
        return buildEvent();
    }
}
