/*
 * Reads and writes elements of arrays and vectors by integer index.
 */
package com.talbevan.uclient.expr;

import com.talbevan.uclient.runtime.ArrayObject;
import com.talbevan.uclient.runtime.Interpreter;
import com.talbevan.uclient.runtime.VectorValue;

import java.util.Vector;

/**
 * Element of an array or vector by index; failures give null
 */
public final class IndexExpr extends Node {
    private Node index;
    private Node target;

    public IndexExpr(int line, Node index, Node target) {
        super( 30, line );
        this.target = target;
        this.index = index;
    }

    /**
     * Writes only into arrays and then returns the assigned value; a vector or other target, a
     * non-Integer index or an out-of-range index gives null and writes nothing.
     */
    public final Object assign(Interpreter interpreter, Object assigned) {
        final Object node = this.target.eval( interpreter );
        try {
            if ( node instanceof ArrayObject ) {
                final Object[] array = ( (ArrayObject) node ).elements;
                array[ (int) (Integer) this.index.eval( interpreter ) ] = assigned;
                return assigned;
            }
        } catch ( Exception ex ) {
            return null;
        }
        return null;
    }

    @Override
    public final Object eval(Interpreter interpreter) {
        Object value;
        // The target is evaluated outside the try, so its failures propagate; only index errors
        // become null, so index 5 on a three-element array gives null.
        final Object node = this.target.eval( interpreter );
        try {
            value = null;
            if ( node instanceof ArrayObject ) {
                final Object[] array = ( (ArrayObject) node ).elements;
                value = array[ this.index.evalInt( interpreter ) ];
                return value;
            }
            if ( node instanceof VectorValue ) {
                final Vector vector = ( (VectorValue) node ).items;
                value = vector.elementAt( this.index.evalInt( interpreter ) );
                return value;
            }
        } catch ( Exception ex ) {
            return null;
        }
        // A target that is neither an array nor a vector yields null.
        return value;
    }
}
