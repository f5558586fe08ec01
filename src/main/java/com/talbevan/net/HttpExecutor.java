/*
 * Runs one HTTP exchange. It opens a connection for the request URL, lets the configurator, the
 * optional settings and the request shape it in that order, then connects. It writes the body if
 * output is enabled, and feeds status, headers and body to the response handler if input is
 * enabled. I/O failures become negative status codes on the handler, and the connection is always
 * disconnected.
 */
package com.talbevan.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;

public final class HttpExecutor {
    private HttpConnectionSettings settings;

    public HttpExecutor() {
    }

    public HttpExecutor(HttpConnectionSettings settings) {
        this.settings = settings;
    }

    public final void execute(HttpConnectionConfigurator configurator, HttpRequest request, HttpResponseHandler response) {
        if (request == null)
            throw new IllegalArgumentException("Request can't be null");
        String url = request.getUrl();
        if (url == null)
            throw new IllegalArgumentException("Request URL can't be null");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // configurator must be non-null. It runs first, so settings and request headers
            // applied after it can override what it sets.
            configurator.configure(conn);
            if (settings != null) settings.applyTo(conn);
            request.applyHeaders(conn);
            conn.connect();
            // The body is sent only when doOutput was turned on, for example by the configurator.
            // Otherwise writeBody is never called.
            if (conn.getDoOutput())
                request.writeBody(conn.getOutputStream());
            if (response != null && conn.getDoInput()) {
                response.readStatus(conn);
                response.readHeaders(conn);
                response.readBody(conn.getInputStream());
            }
        } catch (ProtocolException e) {
            // ProtocolException, MalformedURLException and SocketTimeoutException all extend
            // IOException, so they are caught first. They map to -3, -4 and -5, and any other I/O
            // failure maps to -2.
            reportError(response, -3, e);
        } catch (MalformedURLException e) {
            reportError(response, -4, e);
        } catch (SocketTimeoutException e) {
            reportError(response, -5, e);
        } catch (IOException e) {
            reportError(response, -2, e);
        } finally {
            // Also runs when a runtime exception from the configurator or handler propagates.
            if (conn != null) conn.disconnect();
        }
    }

    // Stores a negative error code and the exception message in the response handler.
    private static void reportError(HttpResponseHandler response,
            int responseCode, Exception e) {
        // Without a handler the code is dropped and only the stack trace is printed.
        if (response != null) {
            response.setStatus(responseCode, e.getMessage());
        }
        e.printStackTrace();
    }
}
