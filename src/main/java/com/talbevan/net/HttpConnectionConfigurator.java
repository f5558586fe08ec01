package com.talbevan.net;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Sets the request method. HttpExecutor sends a body only when output is enabled and reads the
 * reply only when input is enabled.
 */
public enum HttpConnectionConfigurator {
    GET {
        @Override
        public void configure(HttpURLConnection conn) throws IOException {
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
        }
    },
    POST {
        @Override
        public void configure(HttpURLConnection conn) throws IOException {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
        }
    };

    public abstract void configure(HttpURLConnection conn) throws IOException;
}
