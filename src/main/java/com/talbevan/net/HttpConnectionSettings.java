/*
 * Holds optional connection options and copies them onto an HttpURLConnection in applyTo, where a
 * null field leaves that connection default alone. HttpExecutor calls applyTo before connect(),
 * which HttpURLConnection requires for these setters.
 */
package com.talbevan.net;

import java.net.HttpURLConnection;

public final class HttpConnectionSettings {
    private Boolean allowUserInteraction;
    private Integer chunkedStreamingMode;
    private Integer fixedLengthStreamingMode;
    private Integer connectTimeout;
    private Boolean instanceFollowRedirects;
    private Integer readTimeout;
    private Boolean useCaches;
    private String userAgent;

    public final void setAllowUserInteraction(Boolean allowUserInteraction) {
        this.allowUserInteraction = allowUserInteraction;
    }

    public final void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public final void applyTo(HttpURLConnection conn) {
        if (allowUserInteraction != null) {
            conn.setAllowUserInteraction(allowUserInteraction);
        }
        // HttpURLConnection allows only one streaming mode, so chunked mode wins and the fixed
        // length is used only when no chunk size is set.
        if (chunkedStreamingMode != null) {
            conn.setChunkedStreamingMode(chunkedStreamingMode);
        } else if (fixedLengthStreamingMode != null) {
            conn.setFixedLengthStreamingMode(fixedLengthStreamingMode.intValue());
        }
        if (connectTimeout != null) {
            conn.setConnectTimeout(connectTimeout);
        }
        if (instanceFollowRedirects != null) {
            conn.setInstanceFollowRedirects(instanceFollowRedirects);
        }
        if (readTimeout != null) {
            conn.setReadTimeout(readTimeout);
        }
        if (useCaches != null) {
            conn.setUseCaches(useCaches);
        }
        if (userAgent != null) {
            // HttpExecutor calls request.applyHeaders after this, so a User-Agent set on the
            // request replaces this one.
            conn.setRequestProperty("User-Agent", userAgent);
        }
    }

    public final void setUseCaches(Boolean useCaches) {
        this.useCaches = useCaches;
    }
}
