/*
 * Request body formats: "&"-joined key-value pairs or one JSON object.
 */
package com.inmobi.commons.network;

public enum BodyType {
    KEY_VAL,
    JSON
}
