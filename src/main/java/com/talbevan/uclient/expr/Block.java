/*
 * Runs its statements in order and returns null; a break thrown anywhere inside quietly ends the
 * rest, and any other runtime exception passes on.
 */
package com.talbevan.uclient.expr;

import com.talbevan.uclient.runtime.Interpreter;

/**
 * Runs a list of statements in order; a break stops it
 */
public final class Block extends Node {
    public Node[] statements;
            
    public Block(int line, Node[] statements) {
        super( 26, line );
        this.statements = statements;
    }

    @Override
    public final Object eval(Interpreter interpreter) {
        try {
            for (int i = 0; i < this.statements.length; ++i) {
                this.statements[ i ].eval( interpreter );
            }
        } catch ( RuntimeException ex ) {
            if ( !BreakSignal.isBreak( ex ) ) {
                throw ex;
            }
        }
        return null;
    }
}
