package com.obvovia.np.client.listener;

/**
 * Codes: 1 TCP I/O error, 2 UDP send failed, 3 UDP read timeout, 4 server closed the TCP connection.
 */
public class NPError {
    private int code;
    private String message;

    public NPError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "NPError{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
