/*
 * Gives scripts a mutable Date plus a stopwatch started when the object is created. invokeObject
 * sets the time and hands other selectors to invokeInt, which returns millisecond values truncated
 * to int.
 */
package com.talbevan.uclient.runtime;

import com.talbevan.uclient.expr.Node;
import com.talbevan.uclient.expr.NullValue;

import java.util.Date;

public final class DateObject implements Scriptable {

    private Date date = new Date();
    private long startTime = System.currentTimeMillis();

    @Override
    public final Object invokeObject(Interpreter interp, String name, int func, Node[] args) {
        switch (func) {
            case 1984987727: {
                // The argument comes from evalInt, so only times that fit in an int can be set.
                long value = args[0].evalInt(interp);
                date.setTime(value);
                return NullValue.INSTANCE;
            }

            default:
                return invokeInt(interp, name, func, args);
        }
    }

    @Override
    public final int invokeInt(Interpreter interp, String name, int func, Node[] args) {
        switch (func) {
            case -75121853:
                // The cast keeps only the low 32 bits of the millisecond time, so large times
                // wrap, often to negative numbers.
                return (int) date.getTime();

            case -2077773801:
                // Milliseconds since construction, measured from startTime set in the field
                // initializer.
                return (int) (System.currentTimeMillis() - startTime);

            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public final String toString() {
        return date.toString();
    }
}
