package com.talbevan.uclient.expr;

/**
 * Carries a returned value out of a function body
 */
public final class ReturnSignal extends RuntimeException {
    /**
     * Read by FunctionDef.invoke when the signal unwinds a function body.
     */
    public Object value;
}
