/*
 * Loop node that runs init once, then repeats body and update while the condition yields
 * Boolean.TRUE; a break ends the loop.
 */
package com.talbevan.uclient.expr;

import com.talbevan.uclient.runtime.Interpreter;

public final class ForLoop extends Node {
    private Node condition;
    private Node[] body;
    private Node update;
    private Node init;

    /**
     * Arguments arrive as body, update, condition, init, and a Block body is flattened into its
     * statements.
     */
    public ForLoop(int line, Node after, Node body, Node before, Node statement) {
        super(31, line);
        this.init = statement;
        this.condition = before;
        this.update = body;
        if ( after.kind == 26 ) {
            this.body = ( (Block) after ).statements;
        } else {
            this.body = new Node[ 1 ];
            this.body[ 0 ] = after;
        }
    }

    @Override
    public final Object eval(Interpreter interpreter) {
        try {
            this.init.eval( interpreter );
            // Anything but Boolean.TRUE, null or an Integer included, ends the loop.
            while ( Boolean.TRUE.equals( this.condition.eval( interpreter ) ) ) {
                for ( int i = 0; i < this.body.length; ++i ) {
                    this.body[ i ].eval( interpreter );
                }
                this.update.eval( interpreter );
            }
        } catch ( RuntimeException ex ) {
            if ( !BreakSignal.isBreak( ex ) ) {
                throw ex;
            }
        }
        return null;
    }
}
