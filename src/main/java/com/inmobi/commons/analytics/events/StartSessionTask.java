/*
 * Opens a session when the store holds none and records a start event for it. If a session is
 * already open, it does nothing and returns null.
 */
package com.inmobi.commons.analytics.events;

import android.content.Context;

import com.inmobi.commons.analytics.util.ParamEncoder;
import com.inmobi.commons.analytics.util.SessionStore;

import java.util.Map;

public final class StartSessionTask extends EventTask {

    private Context context;
    private String appId;
    private Map<String, String> params;

    public StartSessionTask(final Context context,
                              final String appId,
                              final Map<String, String> params) {
        this.context = context;
        this.appId = appId;
        this.params = params;
    }

    private EventRecord buildEvent() {
        EventRecord eventRecord = null;
        // This guard keeps a second start from replacing an open session; only the end task's
        // resetSession lets a new one begin.
        if (SessionStore.getSessionId(context) == null) {
            // The id and start time are read further down only after start, save and load have
            // run, because the record copies them from the store.
            SessionStore.startSession(context, appId);
            SessionStore.saveSessionStart(context);
            SessionStore.loadSession(context);
            eventRecord = new EventRecord("ss");
            if (params != null) {
                String encodedParams = ParamEncoder.encode(params);
                eventRecord.setPayload(encodedParams);
            }
            eventRecord.setSku(SessionStore.getSessionId(context));
            eventRecord.setReceiptTime(SessionStore.getSessionStartTime(context));
            // Duration holds the same start time as receiptTime here; the end task later puts the
            // current epoch seconds in its own record.
            eventRecord.setDuration(SessionStore.getSessionStartTime(context));
            enqueue(eventRecord);
        }
        return eventRecord;
    }

    @Override
    public final EventRecord create() {
        return buildEvent();
    }
}
