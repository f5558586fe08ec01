/*
 * Conditional node that runs its statements only when the condition evaluates to Boolean.TRUE and
 * always returns null.
 */
package com.talbevan.uclient.expr;

import com.talbevan.uclient.runtime.Interpreter;

public final class IfStatement extends com.talbevan.uclient.expr.Node {
    private Node[] thenBody;
    private Node condition;

    /**
     * The body comes before the condition, and a Block body is flattened into its statements.
     */
    public IfStatement(int line, Node after, Node before) {
        super( 33, line );
        if ( after.kind == 26 ) {
            this.thenBody = ( (Block) after ).statements;
        } else {
            this.thenBody = new Node[ 1 ];
            this.thenBody[ 0 ] = after;
        }
        this.condition = before;
    }
    
    @Override
    public final Object eval(Interpreter interpreter) {
        if ( Boolean.TRUE.equals( this.condition.eval(interpreter ) ) ) {
            for ( int i = 0; i < this.thenBody.length; ++i ) {
                this.thenBody[ i ].eval( interpreter );
            }
        }
        return null;
    }

    @Override
    public final String toString() {
        return "If(" + this.condition + ")";
    }
}
