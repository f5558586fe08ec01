/*
 * Reads a named entry from a table: the target is evaluated, must be a TableObject, and the entry
 * stored under the name is returned, or null when there is none.
 */
package com.talbevan.uclient.expr.lib;

import com.talbevan.uclient.expr.Node;
import com.talbevan.uclient.runtime.Interpreter;
import com.talbevan.uclient.runtime.TableObject;

public final class FieldExpr extends Node {
    public Node target;
    public String name;

    public FieldExpr(int line, Node target, Node name) {
        super(22, line);

        this.target = target;
        // The name node is reduced to its text once, so a ConstExpr built by name yields that
        // name.
        this.name = name.toString();
    }

    @Override
    public final Object eval(Interpreter interp) {
        Object obj = target.eval(interp);
        if (!(obj instanceof TableObject)) {
            throw new IllegalArgumentException();
        }

        return ((TableObject) obj).get(name);
    }
}
