package com.obvovia.np.client.listener;

public interface NPErrorListener {
    /**
     * @return true to reconnect, false to stop the TCP client
     */
    boolean onError(NPError error);
}
