/*
 * Fixed-size array exposed to scripts. Elements start as NullValue.INSTANCE; invokeObject handles
 * get and set and hands other selectors to invokeInt, which serves integer reads and the length.
 */
package com.talbevan.uclient.runtime;

import com.talbevan.uclient.expr.Node;
import com.talbevan.uclient.expr.NullValue;

public final class ArrayObject implements Scriptable {

    public Object[] elements;

    public ArrayObject(int quantity) {
        elements = new Object[quantity];
        
        for (int i = 0; i < elements.length; i++) {
            // Filling with NullValue makes unset slots read as NullValue in the object form of get
            // rather than as null.
            elements[i] = NullValue.INSTANCE;
        }
    }

    @Override
    public final int invokeInt(Interpreter interp, String name, int func, Node[] args) {
        switch (func) {
            case 102230: // get(int)
                Object el = elements[args[0].evalInt(interp)];
                
                // Unboxing needs an Integer element: an unset slot still holding NullValue throws
                // ClassCastException, and an out-of-range index throws
                // ArrayIndexOutOfBoundsException.
                return (Integer) el;

            case -1106363674: // length()
                return elements.length;

            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public final Object invokeObject(Interpreter interp, String name, int func, Node[] args) {
        switch (func) {
            case 102230: {
                Object el = elements[args[0].evalInt(interp)];
                // A null stored through set comes back as NullValue.INSTANCE.
                return (el == null) ? NullValue.INSTANCE : el;
            }

            case 113762: { // set(int, Object)
                int index = args[0].evalInt(interp);
                // The index is evaluated before the value, and the array never grows.
                elements[index] = args[1].eval(interp);
                return null;
            }

            default:
                return invokeInt(interp, name, func, args);
        }
    }

}
