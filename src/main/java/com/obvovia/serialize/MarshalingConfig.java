package com.obvovia.serialize;

/**
 * Marshaling settings given to a ParserManager.
 */
public class MarshalingConfig {
}
