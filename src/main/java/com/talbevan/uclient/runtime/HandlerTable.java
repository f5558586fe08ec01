/*
 * Table whose members are script functions. Any member call looks up a FunctionDef under the
 * member name, ignoring the selector, and invokes it with this table as the receiver.
 */
package com.talbevan.uclient.runtime;

import com.talbevan.uclient.expr.FunctionDef;
import com.talbevan.uclient.expr.Node;

public final class HandlerTable extends TableObject {

    @Override
    public final Object invokeObject(Interpreter interp, String name, int func, Node[] args) {
        try {
            FunctionDef func2 = (FunctionDef) table.get(name);
            return func2.invoke(interp, this, args);
        } catch(Exception e) {
            return null;
        }
    }

    @Override
    public final int invokeInt(Interpreter interp, String name, int func, Node[] args) {
        // Unboxing a null result throws NullPointerException to the caller.
        return (Integer) invokeObject(interp, name, func, args);
    }

}
