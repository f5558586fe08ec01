/*
 * Carries the result of an HTTP call, either as a wrapped connection or as a URL, status code and
 * header map.
 */
package com.inmobi.commons.network;

import java.util.List;
import java.util.Map;

public final class HttpResponse {

    /**
     * Package-private so code in the network package can fill these; a connection-based response
     * leaves them at null or 0.
     */
    String url = null;
    int statusCode = 0;
    Map<String, List<String>> headers = null;
    HttpConnection connection = null;

    public HttpResponse(HttpConnection connection) {
        this.connection = connection;
    }

    public HttpResponse(String url, int statusCode, Map<String, List<String>> headers) {
        this.url = url;
        this.statusCode = statusCode;
        this.headers = headers;
    }

    public final int getStatusCode() {
        return statusCode;
    }

    public final String getUrl() {
        return url;
    }

    public final HttpConnection getConnection() {
        return connection;
    }

    public final Map<String, List<String>> getHeaders() {
        return headers;
    }
}
