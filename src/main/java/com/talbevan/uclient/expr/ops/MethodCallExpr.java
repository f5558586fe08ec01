/*
 * Writes a table entry under a fixed name. The target is evaluated first and must be a
 * TableObject; then the value expression is evaluated, stored under the name and returned.
 */
package com.talbevan.uclient.expr.ops;

import com.talbevan.uclient.expr.Node;
import com.talbevan.uclient.runtime.Interpreter;
import com.talbevan.uclient.runtime.TableObject;

public final class MethodCallExpr extends Node {

    private String name;
    private Node argument;
    private Node target;

    public MethodCallExpr(int line, Node object, String method, Node args) {
        super(2, line);

        this.target = object;
        this.name = method;
        this.argument = args;
    }

    @Override
    public final Object eval(Interpreter interp) {
        Object obj = target.eval(interp);
        if (!(obj instanceof TableObject)) {
            throw new IllegalArgumentException();
        }

        // Hashtable rejects null values, so an argument that evaluates to null throws
        // NullPointerException at the put.
        Object value = argument.eval(interp);
        ((TableObject) obj).put(name, value);
        return value;
    }

}
