/*
 * Stores the evaluated right side into the value field of a ConstExpr target, so every later
 * evaluation of that node sees the new value; the assigned value is also the result.
 */
package com.talbevan.uclient.expr.ops;

import com.talbevan.uclient.expr.Node;
import com.talbevan.uclient.expr.lib.ConstExpr;
import com.talbevan.uclient.runtime.Interpreter;

public final class AssignExpr extends Node {
    private ConstExpr target;
    private Node value;

    public AssignExpr(int line, Node target, Node arg) {
        super(1, line);

        // Any other target type throws ClassCastException when the tree is built.
        this.target = (ConstExpr) target;
        value = arg;
    }

    @Override
    public final Object eval(Interpreter interp) {
        return target.value = value.eval(interp);
    }
}
