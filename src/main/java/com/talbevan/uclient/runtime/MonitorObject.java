/*
 * Gives scripts an object to wait on and notify. Each operation takes this object's own monitor
 * around the call, as Object.wait and notify require. It also works when a SyncBlock already holds
 * the lock, since Java monitors are reentrant.
 */
package com.talbevan.uclient.runtime;

import com.talbevan.uclient.expr.Node;

public final class MonitorObject implements Scriptable {

    @Override
    public final Object invokeObject(Interpreter interp, String name, int func, Node[] args) {
        switch (func) {
            case -1039689911: // notify()
                synchronized (this) {
                    notify();
                }
                break;

            case 1902066072: // notifyAll()
                synchronized (this) {
                    notifyAll();
                }
                break;

            case 3641717: // wait() or wait(int)
                try {
                    if (args.length == 0) {
                        synchronized (this) {
                            wait();
                        }
                    } else {
                        synchronized (this) {
                            // The argument is in milliseconds; 0 waits until notified, and a
                            // negative value throws IllegalArgumentException.
                            wait(args[0].evalInt(interp));
                        }
                    }
                } catch (InterruptedException ie) {
                    // An interrupt ends the wait; the trace is printed and the call still returns
                    // null.
                    ie.printStackTrace();
                }
                break;

            default:
                throw new IllegalArgumentException();
        }

        return null;
    }

    @Override
    public final int invokeInt(Interpreter interp, String name, int func, Node[] args) {
        // No member has an int result.
        throw new IllegalArgumentException();
    }

}
