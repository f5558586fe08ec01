package com.obvovia.np.client.util;

/**
 * Sends a log line to the server side.
 */
public interface LogSender {
    void log(String message);
}
