/*
 * Conditional node that runs one of two statement lists depending on whether the condition
 * evaluates to Boolean.TRUE; both paths return null.
 */
package com.talbevan.uclient.expr;

import com.talbevan.uclient.runtime.Interpreter;

public final class IfElseStatement extends com.talbevan.uclient.expr.Node {
    private Node[] elseBody;
    private Node condition;
    private Node[] thenBody;

    /**
     * The else node comes first; each branch that is a Block is flattened into its statements, and
     * any other node becomes a one-element list.
     */
    public IfElseStatement(int line, Node elseNode, Node thenNode, Node condition) {
        super( 34, line );
        if ( thenNode.kind == 26 ) {
            this.thenBody = ( (Block) thenNode ).statements;
        } else {
            this.thenBody = new Node[ 1 ];
            this.thenBody[ 0 ] = thenNode;
        }
        if ( elseNode.kind == 26 ) {
            this.elseBody = ( (Block) elseNode ).statements;
        } else {
            this.elseBody = new Node[ 1 ];
            this.elseBody[ 0 ] = elseNode;
        }
        this.condition = condition;
    }

    @Override
    public final Object eval(Interpreter interpreter) {
        // Only Boolean.TRUE runs the then branch; false, null or a non-Boolean value runs the else
        // branch.
        if ( Boolean.TRUE.equals( this.condition.eval( interpreter ) ) ) {
            for ( int i = 0; i < this.thenBody.length; ++i ) {
                this.thenBody[ i ].eval( interpreter );
            }
            return null;
        }
        for ( int i = 0; i < this.elseBody.length; ++i ) {
            this.elseBody[ i ].eval( interpreter );
        }
        return null;
    }

    @Override
    public final String toString() {
        return "If_Else(" + this.condition + ")";
    }
}
