package com.obvovia.serialize;

import java.io.IOException;

/**
 * No parser is registered for an entity id read from the stream or for a class to write.
 */
public class ParserNotFoundException extends IOException {
    public ParserNotFoundException(String message) {
        super(message);
    }
}
