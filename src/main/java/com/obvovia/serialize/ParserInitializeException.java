package com.obvovia.serialize;

/**
 * A class can't be registered: a member without getter or setter, or a failed parser set-up.
 */
public class ParserInitializeException extends RuntimeException {
    public ParserInitializeException(String message) {
        super(message);
    }

    public ParserInitializeException(Throwable cause) {
        super(cause);
    }

    public ParserInitializeException(String message, Throwable cause) {
        super(message, cause);
    }
}
