/*
 * Stores the evaluated value into the current frame's local slot through Interpreter.setAt and
 * returns that value, so assignments can be chained.
 */
package com.talbevan.uclient.expr.ops;

import com.talbevan.uclient.expr.Node;
import com.talbevan.uclient.runtime.Interpreter;

public final class LocalExpr extends Node {
    private int slot;
    private Node value;

    public LocalExpr(int line, int index, Node val) {
        super(3, line);
        // The slot is relative to frameBase and must fall inside space reserved on the stack, or
        // setElementAt throws.
        this.slot = index;
        this.value = val;
    }

    @Override
    public final Object eval(Interpreter interp) {
        return interp.setAt(slot, value.eval(interp));
    }
}
