/*
 * Hashtable-backed map for scripts, extended by HandlerTable. Java code uses get and put directly,
 * while script calls go through invokeObject. invokeObject maps missing entries to
 * NullValue.INSTANCE and, for any other selector, returns the entry stored under the member name;
 * invokeInt serves integer reads and the size.
 */
package com.talbevan.uclient.runtime;

import com.talbevan.uclient.expr.Node;
import com.talbevan.uclient.expr.NullValue;

import java.util.Hashtable;

public class TableObject implements Scriptable {

    protected Hashtable table;

    public TableObject() {
        table = new Hashtable();
    }

    public TableObject(Hashtable src) {
        // The given Hashtable is used as is, so changes through either reference are seen by both.
        table = src;
    }

    @Override
    public int invokeInt(Interpreter interp, String name, int func, Node[] args) {
        switch (func) {
            case 102230 /*get*/: {
                Object el = table.get(args[0].eval(interp));
                // Needs an Integer entry: a missing key unboxes null and throws
                // NullPointerException, and a non-Integer entry throws ClassCastException.
                return (Integer) el;
            }

            case 3530753 /*size*/:
                return table.size();

            default:
                throw new IllegalArgumentException();
        }
    }

    public final Object get(Object key) { return table.get(key); }

    public final Hashtable getTable() { return table; }

    public final void put(Object key, Object obj) {
        // Hashtable rejects null keys and values with NullPointerException.
        table.put(key, obj);
    }

    @Override
    public Object invokeObject(Interpreter interp, String name, int func, Node[] args) {
        switch (func) {
            case -934610812: { // remove(obj)
                Object removed = table.remove(args[0].eval(interp));
                return (removed == null) ? NullValue.INSTANCE : removed;
            }

            case 102230: { // get(Object)
                Object el = table.get(args[0].eval(interp));
                return (el == null) ? NullValue.INSTANCE : el;
            }

            case 111375: { // put(Object, Object)
                // Returns the value replaced, or NullValue.INSTANCE when the key was new.
                Object el = table.put(args[0].eval(interp), args[1].eval(interp));
                return (el == null) ? NullValue.INSTANCE : el;
            }

            case 3530753 /*size*/:
                return table.size();

            case 94746189: /*clear*/
                table.clear();
                return null;

            default:
                // Unknown selectors read the member name as a key, so a table holding an entry
                // under count answers count(). A missing entry falls through to
                // IllegalArgumentException.
                Object res = table.get(name);
                if (res != null) {
                    return res;
                }
        }
        throw new IllegalArgumentException();
    }

}
