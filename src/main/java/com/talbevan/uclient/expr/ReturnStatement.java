/*
 * Return node: FunctionDef.invoke catches its signal and returns the value it carries, or
 * evaluates the value itself when this is the body's last statement.
 */
package com.talbevan.uclient.expr;

import com.talbevan.uclient.runtime.Interpreter;

/**
 * Evaluates its value and throws it in a {@link ReturnSignal}
 */
public final class ReturnStatement extends Node {
    protected Node value;
    /**
     * Each statement reuses one signal, and every eval overwrites the value before throwing.
     */
    private ReturnSignal signal;

    public ReturnStatement(int line, Node node) {
        super( 36, line );
        this.value = node;
        this.signal = new ReturnSignal();
    }

    @Override
    public final Object eval(Interpreter interpreter) {
        this.signal.value = this.value.eval( interpreter );
        throw this.signal;
    }
}
