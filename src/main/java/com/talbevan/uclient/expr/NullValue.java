package com.talbevan.uclient.expr;

import com.talbevan.uclient.runtime.Interpreter;

/**
 * The script's null value, a single shared instance that equals itself and Java null
 */
public final class NullValue extends Node {
    public static final NullValue INSTANCE;
    
    /**
     * Private, so INSTANCE is the only NullValue and identity checks against it are enough.
     */
    private NullValue() {
        super( 35, -1 );
    }

    @Override
    public final Object eval(Interpreter interpreter) {
        return NullValue.INSTANCE;
    }

    @Override
    public final boolean equals(Object obj) {
        // Java null counts as equal, so script null and Java null compare the same.
        return NullValue.INSTANCE == obj || obj == null;
    }

    @Override
    public final String toString() {
        return "null";
    }
    
    static {
        INSTANCE = new NullValue();
    }
}
