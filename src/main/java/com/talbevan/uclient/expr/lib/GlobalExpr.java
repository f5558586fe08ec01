/*
 * Gives each global slot index one shared node. intern returns the node already cached for an
 * index or appends a new one, and eval reads the interpreter's stack slot at that index, relative
 * to frameBase.
 */
package com.talbevan.uclient.expr.lib;

import com.talbevan.uclient.expr.FunctionDef;
import com.talbevan.uclient.expr.Node;
import com.talbevan.uclient.runtime.Interpreter;

import java.util.Vector;

public final class GlobalExpr extends Node {
    private static final Vector<GlobalExpr> cache = new Vector<GlobalExpr>();

    static {
        // Slot 0 is taken by a placeholder with no handler or name, so the first real intern call
        // uses index 1.
        cache.addElement(new GlobalExpr(-88, null, 0, null));
    }

    public int index;
    public String name;

    public FunctionDef handler;

    private GlobalExpr(int line, FunctionDef cls, int index, String name) {
        super(24, line);
        this.handler = cls;
        this.index = index;
        this.name = name;
    }

    /**
     * Indices must arrive in order. With five cached nodes, index 5 is appended, indices 0 to 4
     * return the cached node with its first line, handler and name, and index 6 throws
     * IllegalArgumentException. The method is synchronized so two callers can't append the same
     * index.
     */
    public static synchronized GlobalExpr intern(int line, FunctionDef fn, int index, String str) {
        GlobalExpr cached;

        if (index < cache.size()) {
            cached = cache.elementAt(index);
        }
        else if (index == cache.size()) {
            cached = new GlobalExpr(line, fn, index, str);
            cache.addElement(cached);
        }
        else {
            throw new IllegalArgumentException();
        }

        return cached;
    }

    @Override
    public final Object eval(Interpreter interp) {
        return interp.get(index);
    }

    @Override
    public final String toString() {
        // Prints as owner.name, with null as the owner when there is no handler.
        return String.valueOf(handler == null ? null : handler.getName()) + '.' + name;
    }

}
