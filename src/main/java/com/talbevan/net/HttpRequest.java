/*
 * Base for outgoing requests: it keeps the target URL and optional header values and leaves the
 * body to subclasses. HttpExecutor calls getUrl, then applyHeaders before connecting, then
 * writeBody only when output is enabled.
 */
package com.talbevan.net;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public abstract class HttpRequest {
    private final String url;
    private String userAgent;
    private String contentType;
    private String accept;
    private String acceptEncoding;
    private String connection;

    public HttpRequest(String url) {
        this.url = url;
    }

    public abstract void writeBody(OutputStream stream)
            throws IOException;

    /**
     * Subclasses may override this to build the final URL, as FormRequest does to append a query.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Only non-null values are set. Because this runs after HttpConnectionSettings.applyTo, a
     * header set here replaces the same header from the settings.
     */
    public void applyHeaders(HttpURLConnection conn) {
        if (userAgent != null)
            conn.setRequestProperty("User-Agent", userAgent);
        if (contentType != null)
            conn.setRequestProperty("Content-Type", contentType);
        if (accept != null)
            conn.setRequestProperty("Accept", accept);
        if (acceptEncoding != null)
            conn.setRequestProperty("Accept-Encoding", acceptEncoding);
        if (connection != null)
            conn.setRequestProperty("Connection", connection);
    }

    public final void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public final void setAccept(String accept) {
        this.accept = accept;
    }

    public final void setAcceptEncoding(String acceptEncoding) {
        this.acceptEncoding = acceptEncoding;
    }
}
