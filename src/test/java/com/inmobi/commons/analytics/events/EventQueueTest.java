package com.inmobi.commons.analytics.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.inmobi.commons.analytics.util.SessionStore;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventQueueTest {
    @Test
    public void runsSessionTasksInOrderAfterATaskThatThrows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        EventStore store = EventStore.getInstance();
        store.clear();
        EventQueue queue = EventQueue.getInstance();
        // a task that throws ends its worker; the next startProcessing starts another
        queue.add(new EventTask() {
            @Override
            public EventRecord create() {
                throw new IllegalStateException("broken task");
            }
        });
        queue.startProcessing();
        for (int i = 0; i < 500 && queue.size() > 0; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(100);
        queue.add(new StartSessionTask(context, "app", Collections.singletonMap("level", "3")));
        queue.add(new EndSessionTask(context, null));
        queue.startProcessing();
        for (int i = 0; i < 500 && store.size() < 2; i++) {
            Thread.sleep(10);
        }
        assertEquals(2, store.size());
        assertEquals("ss", store.get(0).getEventName());
        assertEquals("{\"level\":\"3\"}", store.get(0).getPayload());
        assertEquals("es", store.get(1).getEventName());
        assertEquals(store.get(0).getSku(), store.get(1).getSku());
        assertNull(SessionStore.getSessionId(context));
    }
}
