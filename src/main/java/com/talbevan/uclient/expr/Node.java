/*
 * Base of every script syntax node: kind tells the node type, and eval produces the node's value.
 */
package com.talbevan.uclient.expr;

import com.talbevan.uclient.runtime.Interpreter;

public abstract class Node {
    private int line; // source line, -1 if unknown
    public int kind;

    protected Node(int op, int line) {
        this.line = -1;
        kind = op;
        this.line = line;
    }

    protected final void setLine(int line) {
        this.line = line;
    }

    public abstract Object eval(Interpreter interpreter);

    /**
     * Unboxes eval's result, so a non-Integer result fails the cast.
     */
    public int evalInt(Interpreter interpreter) {
        return (int) (Integer) eval( interpreter );
    }
}
