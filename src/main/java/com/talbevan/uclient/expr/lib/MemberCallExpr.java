/*
 * Calls a member on the value of a target expression. The constructor takes the name and arguments
 * from a parsed FunctionExpr and precomputes the name's hash. Evaluation passes both to the
 * target's Scriptable methods and turns a non-Scriptable target or any thrown exception into 0 or
 * null.
 */
package com.talbevan.uclient.expr.lib;

import com.talbevan.uclient.data.ScriptEngine;
import com.talbevan.uclient.expr.Node;
import com.talbevan.uclient.runtime.Interpreter;
import com.talbevan.uclient.runtime.Scriptable;

public final class MemberCallExpr extends Node {

    private String name;
    private Node[] args;
    private Node target;
    private int hash;

    public MemberCallExpr(int line, Node function, Node object, ScriptEngine env) {
        super(20, line);

        this.args = ((FunctionExpr) function).args;
        this.name = ((FunctionExpr) function).name;
        // The function node only carries the name and arguments here, so it is withdrawn from the
        // engine's listeners.
        env.removeListener((FunctionExpr) function);

        this.target = object;

        // Same value as String.hashCode() of the member name; objects dispatch on it
        int hash = 0;
        String key = name;
        for (int i = 0, length = key.length(); i < length; i++) {
            // For get this gives 103*31 + 101 = 3294, then 3294*31 + 116 = 102230, the selector
            // ArrayObject and TableObject switch on.
            hash = hash * 31 + key.charAt(i);
        }

        this.hash = hash;
    }

    @Override
    public final int evalInt(Interpreter interp) {
        // The target is evaluated even when its result is unused; a missing member or any failure
        // inside the call yields 0.
        Object obj = target.eval(interp);
        try {
            if (obj instanceof Scriptable) {
                return ((Scriptable) obj).invokeInt(interp, name, hash, args);
            }
        } catch (Exception e) {}

        return 0;
    }

    @Override
    public final Object eval(Interpreter interp) {
        // Object form of the call: unknown members and failures give null instead of 0.
        Object obj = target.eval(interp);
        try {
            if (obj instanceof Scriptable) {
                return ((Scriptable) obj).invokeObject(interp, name, hash, args);
            }
        } catch (Exception e) {}

        return null;
    }

    @Override
    public final String toString() {
        return '{' + String.valueOf(target) + " : " + name + '}';
    }

}
