/*
 * Runs a block of statements while holding the monitor of an object computed at run time, then
 * yields NullValue.INSTANCE.
 */
package com.talbevan.uclient.expr;

import com.talbevan.uclient.runtime.Interpreter;

public final class SyncBlock extends Node {

    private Node lock;
    private Node[] body;

    public SyncBlock(int line, Node statements, Node lockedObj) {
        super(38, line);

        // The statements node must be a Block; its array is kept so eval runs the statements in
        // order.
        this.body = ((Block) statements).statements;
        this.lock = lockedObj;
    }

    @Override
    public final Object eval(Interpreter interp) {
        // The lock expression is evaluated on every run; a null result makes synchronized throw
        // NullPointerException before any statement runs.
        Object monitor = lock.eval(interp);

        synchronized (monitor) {
            for (int i = 0; i < body.length; i++) {
                body[i].eval(interp);
            }
        }

        return NullValue.INSTANCE;
    }

}
