/*
 * Shared singleton list of pending event tasks, drained by one background worker at a time.
 * Callers add tasks and call startProcessing, which starts a worker only if the running flag is
 * clear. The worker removes and runs tasks from the front until the list is empty. The flag is
 * cleared by isEmpty when it finds the list empty, or by the catch when a task throws.
 */
package com.inmobi.commons.analytics.events;

import com.inmobi.commons.internal.Logger;

import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This is used to provide the queueing mechanism for the events
 */
public final class EventQueue extends Vector<EventTask> {

    /**
     * Created lazily by getInstance; the class-level lock keeps two threads from each making their
     * own queue.
     */
    private static EventQueue instance;
    private AtomicBoolean running = new AtomicBoolean(false);

    public static synchronized EventQueue getInstance() {
        if (instance == null) {
            instance = new EventQueue();
        }
        return instance;
    }

    /**
     * Synchronized so that two callers cannot both see running as false and each start a worker.
     */
    public final synchronized void startProcessing() {
        if (!running.get()) {
            running.set(true);
            new Thread() {

                @Override
                public final void run() {
                    try {
                        // This calls the overridden isEmpty, so finding the list empty also clears
                        // running, letting a later startProcessing launch a new worker.
                        while (!isEmpty()) {
                            (EventQueue.this.remove(0)).create();
                        }
                    } catch (Exception e) {
                        Logger.logException("[InMobi]-[Analytics]-4.5.2",
                                "Exception processing function", e);
                        // The worker ends here, so the next startProcessing call starts another.
                        running.set(false);
                    }
                }
            }.start();
        }
    }

    @Override
    public final synchronized boolean isEmpty() {
        boolean result = super.isEmpty();
        if (result) {
            running.set(false);
        }
        return result;
    }
}
