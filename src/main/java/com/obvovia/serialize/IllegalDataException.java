package com.obvovia.serialize;

import java.io.IOException;

/**
 * The stream holds bytes that don't fit the format: a wrong type tag, size or member end.
 */
public class IllegalDataException extends IOException {
    public IllegalDataException(String message) {
        super(message);
    }
}
