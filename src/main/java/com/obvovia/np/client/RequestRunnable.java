/*
 * Writer loop for a TCPClient: it waits up to one second on the shared request list, woken early
 * by addRequest, then drains the list from the head and sends each request. A failed send puts the
 * request back at the tail, so it goes out after those already queued, and triggers a reconnect
 * with code 0.
 */
package com.obvovia.np.client;

import java.io.IOException;
import java.util.logging.Level;

class RequestRunnable implements Runnable{
    final TCPClient tcpClient;

    RequestRunnable(TCPClient tcpClient) {
        this.tcpClient = tcpClient;
    }

    @Override
    public void run() {
        try {
            while (tcpClient.active) {

                synchronized (tcpClient.requests) {
                    tcpClient.requests.wait(1000);
                }
                while (tcpClient.active && !tcpClient.requests.isEmpty()) {
                    Request request=null;
                    synchronized (tcpClient.requests) {
                        // Removed under the list's lock because addRequest, reconnect and
                        // disconnect use the same list from other threads.
                        request = tcpClient.requests.remove(0);
                    }
                    try {
                        tcpClient.start = System.currentTimeMillis();
                        tcpClient.send(request);
                    } catch (IOException e) {
                        if(request!=null){
                            tcpClient.addRequest(request);
                        }
                        TCPClient.LOGGER.log(Level.SEVERE, "", e);
                        tcpClient.reconnect(0);
                    }
                }
            }
        } catch (InterruptedException e) {
            TCPClient.LOGGER.log(Level.SEVERE, "Loop interrupted", e);
        }
    }
}
