/*
 * Loop node that stores each element of an evaluated collection in a global slot and runs the body
 * for it. Arrays and vectors give their elements in index order, tables give only their values,
 * and any other value runs the body zero times. A break anywhere in the body ends the whole loop.
 */
package com.talbevan.uclient.expr;

import com.talbevan.uclient.expr.lib.GlobalExpr;
import com.talbevan.uclient.runtime.ArrayObject;
import com.talbevan.uclient.runtime.Interpreter;
import com.talbevan.uclient.runtime.TableObject;
import com.talbevan.uclient.runtime.VectorValue;

import java.util.Enumeration;
import java.util.Vector;

public final class ForEach extends Node {
    private GlobalExpr variable;
    private Node iterable;
    private Node[] body;

    /**
     * The body comes first and the variable last; a Block body is flattened into its statements,
     * and any other node becomes a one-element body.
     */
    public ForEach(int line, Node after, Node statement, Node variable) {
        super(39, line);
        this.iterable = statement;
        // The variable must be a GlobalExpr, or this cast throws; its index picks the slot written
        // by setAt.
        this.variable = (GlobalExpr) variable;
        if ( after.kind == 26 ) {
            this.body = ( (Block) after ).statements;
        } else {
            this.body = new Node[ 1 ];
            this.body[ 0 ] = after;
        }
    }

    /**
     * Runs the body for each element of an array, a vector or the values of a table
     */
    @Override
    public final Object eval(Interpreter interpreter) {
        try {
            final Object node = this.iterable.eval( interpreter );
            if ( node instanceof ArrayObject ) {
                final Object[] array = ( (ArrayObject) node ).elements;
                for ( int j = 0, length = array.length; j < length; ++j ) {
                    interpreter.setAt( this.variable.index, array[ j ] );
                    for ( int i = 0; i < this.body.length; ++i ) {
                        this.body[ i ].eval( interpreter );
                    }
                }
            } else {
                if ( node instanceof VectorValue ) {
                    final Vector vector = ( (VectorValue) node ).items;
                    // The size is read again on every pass, so items the body adds are visited
                    // too.
                    for ( int j = 0; j < vector.size(); ++j ) {
                        interpreter.setAt( this.variable.index, vector.elementAt( j ) );
                        for ( int i = 0; i < this.body.length; ++i ) {
                            this.body[ i ].eval( interpreter );
                        }
                    }
                } else {
                    if ( node instanceof TableObject ) {
                        for ( Enumeration enumeration = ( (TableObject) node).getTable().elements(); enumeration.hasMoreElements(); ) {
                            interpreter.setAt( this.variable.index, enumeration.nextElement() );
                            for ( int i = 0; i < this.body.length; ++i ) {
                                this.body[ i ].eval( interpreter );
                            }
                        }
                    }
                }
            }
        } catch ( RuntimeException ex ) {
            // Any other exception, a ReturnSignal included, leaves the loop.
            if ( !BreakSignal.isBreak( ex ) ) {
                throw ex;
            }
        }
        return null;
    }

}
