/*
 * Node that throws the shared break exception when evaluated; blocks and loops catch it and
 * recognize it with isBreak.
 */
package com.talbevan.uclient.expr;

import com.talbevan.uclient.runtime.Interpreter;

public final class BreakSignal extends Node {
    /**
     * One instance is thrown by every break node.
     */
    private static RuntimeException BREAK_SIGNAL;
    
    public BreakSignal(int line) {
        super( 27, line );
    }

    /**
     * A break is recognized by its "break" message
     */
    public static boolean isBreak(RuntimeException ex) {
        return "break".equals( ex.getMessage() );
    }

    @Override
    public final Object eval(Interpreter interpreter) {
        throw BreakSignal.BREAK_SIGNAL;
    }
    
    static {
        BreakSignal.BREAK_SIGNAL = new RuntimeException( "break" );
    }
}
