/*
 * Sends name/value fields either as a query string on the URL or as a url-encoded body, chosen
 * once by encodeParams. Fields sit in a HashMap, so a repeated key keeps its last value and field
 * order isn't fixed. getUrl and writeBody share encodeForm, and each adds nothing when there are
 * no fields.
 */
package com.talbevan.net.body;

import com.talbevan.net.HttpRequest;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class FormRequest extends HttpRequest {
    private final Map<String, String> params = new HashMap<String, String>();
    // When true, parameters go into the URL query instead of the body.
    private final boolean encodeParams;

    public FormRequest(String url, boolean encodeParams) {
        super(url);
        this.encodeParams = encodeParams;
    }

    @Override
    public final String getUrl() {
        String url = super.getUrl();
        if (encodeParams && params.size() > 0) {
            if (url.endsWith("/"))
                url = url.substring(0, url.length() - 1);
            String encoded = encodeForm(params, "UTF-8");
            url = new StringBuilder(String.valueOf(url)).append("?").append(encoded)
                    .toString();
        }
        return url;
    }

    @Override
    public final void writeBody(OutputStream stream)
            throws IOException {
        // In query mode, or with no fields, nothing is written. URL-encoded text is pure ASCII, so
        // the writer's default charset doesn't change the bytes. close() also closes the
        // connection stream.
        if (!encodeParams && params.size() > 0) {
            String body = encodeForm(params, "UTF-8");
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(stream));
            writer.write(body);
            writer.close();
        }
    }

    private static String encodeForm(Map<String, String> params,
            String charset) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String name = entry.getKey(), value = entry.getValue();
                // Entries with a null name or value are skipped.
                if (name != null && value != null) {
                    // e.g. q="a b" and n="1" give "q=a+b&n=1", with the pairs in map order.
                    sb.append(URLEncoder.encode(name, charset)).append('=')
                            .append(URLEncoder.encode(value, charset))
                            .append('&');
                }
            }
            // Removes the trailing '&' left by the last pair.
            if (sb.length() > 0)
                sb.setLength(sb.length() - 1);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this path isn't reached with the charset used here.
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Numbers become text with the standard toString, e.g. 1.5 gives "1.5" and 1e7 gives "1.0E7".
     */
    public final void addField(String key, double d) {
        addField(key, Double.toString(d));
    }

    public final void addField(String key, int i) {
        addField(key, Integer.toString(i));
    }

    public final void addField(String key, long l) {
        addField(key, Long.toString(l));
    }

    public final void addField(String key, String value) {
        params.put(key, value);
    }
}
