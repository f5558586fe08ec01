/*
 * Describes an outgoing HTTP request: target URL, method, timeout, body format and a parameter map
 * seeded with defaults by RequestParams. Parameters are serialized by one builder and routed
 * either into the query string for GET or into the body for other methods. A static header map,
 * carrying the User-Agent, is shared by all instances.
 */
package com.inmobi.commons.network;

import com.inmobi.commons.internal.InternalUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpRequest {

    private final String userAgentHeader = "User-Agent";
    protected static HashMap<String, Object> globalHeaders;
    private String url = null;
    private HttpMethod method = HttpMethod.POST;
    private int timeout = 0;
    private BodyType bodyType = BodyType.KEY_VAL;

    protected HashMap<String, Object> params = new HashMap<>();

    public HttpRequest(String url, BodyType bodyType, HttpMethod method) {
        // Every construction replaces the shared header map, so headers added to it before a new
        // request is built are dropped.
        globalHeaders = new HashMap<>();
        RequestParams.addDefaults(params, null, true);
        globalHeaders.put(userAgentHeader, InternalUtils.getUserAgent());
        this.bodyType = bodyType;
        this.url = url;
        this.method = method;
    }

    public static Map<String, String> getGlobalHeaders() {
        return InternalUtils.toStringMap(globalHeaders);
    }

    private String buildBody() {
        String body = null;
        Map<String, String> requestParams = InternalUtils.toStringMap(params);

        // KEY_VAL encodes the raw parameter map joined by "&"; JSON builds the object from the
        // string-converted map.
        switch (bodyType) {
            case KEY_VAL:
                body = InternalUtils.encodeMap(params, "&");
                break;

            case JSON:
                JSONObject jsonObject = new JSONObject(requestParams);
                body = jsonObject.toString();

            default:
                break;
        }
        return body;
    }

    protected String getBody() {
        // Exactly one of getBody and getQueryString returns the built parameters, chosen by
        // method.
        return method == HttpMethod.GET ? null : buildBody();
    }

    public final void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    protected void setUrl(String url) {
        if (url != null && !"".equals(url.trim())) {
            this.url = url;
        }
    }

    protected final String getQueryString() {
        return method == HttpMethod.GET ? buildBody() : null;
    }

    protected final String getUrl() {
        return url;
    }

    protected final HttpMethod getMethod() {
        return method;
    }

    public final int getTimeout() {
        return timeout;
    }

    public final void clearParams() {
        RequestParams.clear(params);
    }

    public final void lockParams() {
        RequestParams.lock(params);
    }



}
