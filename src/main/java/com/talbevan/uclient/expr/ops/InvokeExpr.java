/*
 * Evaluates an argument expression and hands its value to the assign method of an IndexExpr
 * target, returning what assign returns.
 */
package com.talbevan.uclient.expr.ops;

import com.talbevan.uclient.expr.IndexExpr;
import com.talbevan.uclient.expr.Node;
import com.talbevan.uclient.runtime.Interpreter;

public final class InvokeExpr extends Node {
    private IndexExpr target;
    private Node args;

    public InvokeExpr(int line, Node target, Node args) {
        super(0, line);

        // The target must be an IndexExpr; anything else throws ClassCastException at
        // construction.
        this.target = (IndexExpr) target;
        this.args = args;
    }

    @Override
    public final Object eval(Interpreter interp) {
        return target.assign(interp, args.eval(interp));
    }
}
