/*
 * Calls a script function by name. The handler is looked up in the ScriptEngine when the node is
 * built and can be replaced later through setHandler; MemberCallExpr reuses the name and arguments
 * of such a node.
 */
package com.talbevan.uclient.expr.lib;

import com.talbevan.uclient.data.ScriptEngine;
import com.talbevan.uclient.expr.FunctionDef;
import com.talbevan.uclient.expr.Node;
import com.talbevan.uclient.runtime.Interpreter;

public final class FunctionExpr extends Node {

    public String name;
    public Node[] args;
    private FunctionDef handler;

    public FunctionExpr(int line, Node[] args, Node name, ScriptEngine env) {
        super(19, line);

        this.name = name.toString();
        this.args = args;
        // The node passes itself to findFunction; MemberCallExpr later hands the same node to
        // removeListener.
        this.handler = env.findFunction(this.name, this);
    }

    public final void setHandler(FunctionDef handler) {
        this.handler = handler;
    }

    @Override
    public final Object eval(Interpreter interp) {
        if (handler == null) {
            throw new IllegalStateException();
        }

        Object result = null;
        // The handler is invoked with no this object; any exception leaves result null, so a
        // failed call evaluates to null.
        try {
            result = handler.invoke(interp, null, args);
        } catch(Exception e) {}

        return result;
    }

}
