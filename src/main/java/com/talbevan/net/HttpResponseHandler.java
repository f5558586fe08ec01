/*
 * Collects a response for HttpExecutor. readStatus, readHeaders and then the subclass's readBody
 * are called in that order on success, and setStatus receives a negative code on failure. Callers
 * then read the code, message and headers through the getters.
 */
package com.talbevan.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public abstract class HttpResponseHandler {
    private Map<String, List<String>> headerFields;
    /**
     * -1 means no status has been recorded yet; failures store -2 to -5.
     */
    private int responseCode = -1;
    private String responseMessage;

    public final int getResponseCode() {
        return responseCode;
    }

    /**
     * Returns the first value stored for name. It returns null when headers were never read, the
     * name is absent or its list is empty.
     */
    public final String getHeader(String name) {
        String value = null;
        if (headerFields != null) {
            List<String> list = headerFields.get(name);
            if (list != null && list.size() > 0) {
                value = list.get(0);
            }
        }
        return value;
    }

    protected final void setStatus(int code, String message) {
        this.responseCode = code;
        this.responseMessage = message;
    }

    public abstract void readBody(InputStream stream)
            throws IOException;

    public final void readStatus(HttpURLConnection conn)
            throws IOException {
        responseCode = conn.getResponseCode();
        responseMessage = conn.getResponseMessage();
    }

    public final String getResponseMessage() {
        return responseMessage;
    }

    public final void readHeaders(HttpURLConnection conn) {
        headerFields = conn.getHeaderFields();
    }
}
