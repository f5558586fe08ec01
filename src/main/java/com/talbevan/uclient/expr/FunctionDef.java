package com.talbevan.uclient.expr;

import com.talbevan.uclient.runtime.Interpreter;

import java.util.Hashtable;

public final class FunctionDef extends Node {
    private boolean endsWithReturn;
    private int paramCount;
    private int localCount;
    private Hashtable<String, Integer> slots;
    private com.talbevan.uclient.expr.Node[] body;
    private String name;

    public FunctionDef(int line) {
        super(32, line);
        this.slots = new Hashtable<>();
    }

    /**
     * Returns the frame slot of a local name, adding a new slot for an unknown name
     */
    public final int slotOf(String name) {
        // _this always takes the first slot
        int slot;
        if (name.equals((Object) "_this")) {
            slot = 0;
        } else {
            if (this.slots.get( name ) == null) {
                this.slots.put( name, slot = this.slots.size() + 1 );
            } else {
                slot = this.slots.get( name ).intValue();
            }
        }
        return slot;
    }

    /**
     * body must be a Block. Slots 1 to paramCount receive the arguments, so parameter names must
     * get their slots first.
     */
    public final Node define(int line, Node body, Node[] params, Node name) {
        this.name = name.toString();
        this.paramCount = params.length;
        this.body = ( (Block) body ).statements;
        // A trailing return is evaluated directly in invoke instead of being thrown as a
        // ReturnSignal.
        if (this.body.length > 0 && this.body[ this.body.length - 1 ] instanceof ReturnStatement) {
            this.endsWithReturn = true;
        }
        // One extra slot for _this at slot 0.
        this.localCount = this.slots.size() + 1;
        this.slots = null;
        this.setLine( line );
        return this;
    }

    /**
     * Runs the body in a new frame holding the instance and the arguments, which are evaluated in the caller's frame
     */
    public final Object invoke(Interpreter interpreter, Object instance, Node[] args) {		
        try {
            // A call with the wrong number of arguments fails before any frame is reserved.
            if (this.paramCount != args.length) {
                throw new IllegalArgumentException();
            }
            final int pushi = interpreter.frameBase;
            final int pushBase = interpreter.reserve( this.localCount );
            // Slot offsets are taken from the caller's base, because frameBase is switched only
            // after the arguments are evaluated.
            interpreter.setAt( pushBase - pushi, instance );
            try {
                for ( int i = 0; i < this.paramCount; ++i ) {
                    interpreter.setAt( 1 + i + ( pushBase - pushi ), args[ i ].eval(interpreter) );
                }
                interpreter.frameBase = pushBase;
                int limit = this.body.length;
                if ( endsWithReturn ) {
                    --limit;
                }
                for ( int i = 0; i < limit; ++i ) {
                    this.body[ i ].eval( interpreter );
                }
                // A body without a return yields NullValue.INSTANCE, not Java null.
                Object returnValue = NullValue.INSTANCE;
                if ( this.endsWithReturn ) {
                    return ( (ReturnStatement) body[ limit ] ).value.eval( interpreter );
                }
                return returnValue;
            } catch (ReturnSignal ex) { // a return inside the body unwinds to here
                return ex.value;
            } finally { // the frame is popped in any case
                interpreter.pop( this.localCount );
                interpreter.frameBase = pushi;
            }
        } catch (Exception ex) {
            throw ex;
        }
    }

    public final String getName() {
        return name;
    }

    /**
     * Registers the function with the engine, except the one named "m"
     */
    @Override
    public final Object eval(Interpreter interpreter) {
        // A function named "m" is returned but never registered, so it cannot be found by name.
        if (!"m".equals(this.name)) {
            interpreter.getEnv().putFunction( this.name, this );
        }
        return this;
    }
}
