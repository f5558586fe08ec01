/*
 * HTTP verbs a request can use; GET sends parameters as query.
 */
package com.inmobi.commons.network;

public enum HttpMethod {
    GET,
    POST,
    PUT
}
