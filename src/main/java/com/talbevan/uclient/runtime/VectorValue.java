/*
 * Wraps a java.util.Vector so scripts can use it as a list. A new instance starts empty, copies an
 * ArrayObject's elements, or shares a given Vector directly. Several method ids are aliases for
 * the same operation. invokeInt answers the int-valued calls: element as int, size and index.
 * invokeObject handles the rest and forwards unknown ids to invokeInt, which throws
 * IllegalArgumentException.
 */
package com.talbevan.uclient.runtime;

import com.talbevan.uclient.expr.Node;

import java.util.Vector;

public final class VectorValue implements Scriptable {
    /**
     * Public, so other code can read and change the list directly, outside these calls.
     */
    public final Vector items;

    public VectorValue() {
        this(new Vector());
    }

    public VectorValue(ArrayObject array) {
        items = new Vector(array.elements.length);

        for(int i = 0; i < array.elements.length; ++i) {
            items.addElement(array.elements[i]);
        }
    }

    public VectorValue(Vector items) {
        this.items = items;
    }

    // methodId is the hash code of the called function's name
    @Override
    public final int invokeInt(Interpreter interpreter, String name, int methodId, Node[] args) {
        switch(methodId) {
            case -258516913:
            case 102230:
                // The element is cast to Integer, so a non-integer element throws
                // ClassCastException, and a bad index throws ArrayIndexOutOfBoundsException.
                return (Integer)items.elementAt(args[0].evalInt(interpreter));
            case 3530753:
                return items.size();
            case 1943291465:
                // Matches by equals and returns -1 when the value is absent.
                return items.indexOf(args[0].eval(interpreter));
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public final Object invokeObject(Interpreter interpreter, String name, int methodId, Node[] args) {
        switch(methodId) {
            case -2104860012:
            case 94746189:
                items.removeAllElements();
                return null;
            case -1182381922:
                ArrayObject array = new ArrayObject(items.size());
                // Copies the current elements into a new array of exactly the current size.
                items.copyInto(array.elements);
                return array;
            case -934610812:
            case -467344936:
                // Removes only the first element equal to the argument; nothing happens if none
                // matches.
                items.removeElement(args[0].eval(interpreter));
                return null;
            case -512823337:
            case 1853084715:
                items.removeElementAt(args[0].evalInt(interpreter));
                return null;
            case -258516913:
            case 102230:
                return items.elementAt(args[0].evalInt(interpreter));
            case 96417:
            case 245397275:
                items.addElement(args[0].eval(interpreter));
                return null;
            case 113762:
            case 1280870925:
                // The value is the first argument and the index the second, following the
                // parameter order of Vector.setElementAt.
                items.setElementAt(args[0].eval(interpreter), args[1].evalInt(interpreter));
                return null;
            case 2103817622:
                // Inserts at the index and shifts later elements up by one; an index equal to the
                // size appends.
                items.insertElementAt(args[0].eval(interpreter), args[1].evalInt(interpreter));
                return null;
            default:
                return this.invokeInt(interpreter, name, methodId, args);
        }
    }
}
