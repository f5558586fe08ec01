/*
 * Scriptable that accepts every object call and returns null, while every int call throws
 * IllegalArgumentException.
 */
package com.talbevan.uclient.runtime;

import com.talbevan.uclient.expr.Node;

public final class NullObject implements Scriptable {

    @Override
    public final Object invokeObject(Interpreter interp, String name, int func, Node[] args) {
        return null;
    }

    @Override
    public final int invokeInt(Interpreter interp, String name, int func, Node[] args) {
        throw new IllegalArgumentException();
    }

}
