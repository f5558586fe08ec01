/*
 * Runs a sender loop that waits up to one second, or until addRequest notifies, and then takes
 * requests from the front of the list one at a time. It serializes each body and splits it with
 * breakBytes when it is too large. It then sends every part under one new package id. Write and
 * send failures go to the error listener with code 2, and a timeout since the first unanswered
 * send goes with code 3.
 */
package com.obvovia.np.client.udp;

import com.obvovia.np.client.Request;
import com.obvovia.np.client.listener.NPError;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.logging.Level;

class UDPClientSendRunnable implements Runnable {
    final UDPClient client;

    UDPClientSendRunnable(UDPClient udpClient) {
        this.client = udpClient;
    }

    @Override
    public void run() {
        while (client.alive) {
            synchronized (client.requests) {
                try {
                    // The timed wait lets the loop notice a cleared alive flag even when no
                    // request arrives.
                    client.requests.wait(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            while (client.alive && ! client.requests.isEmpty()) {

                Request request;

                synchronized (client.requests) {
                    request = client.requests.remove(0);
                }

                client.bodyByteArrayOutputStream.reset();
                try {
                    client.parserManager.write(request.getRequestClass(), client.bodyDataOutputStream, request.getValue());
                } catch (IOException e) {
                    // Code 2 also covers a request whose body could not be written; it is not sent.
                    client.errorListener.onError(new NPError(2, "Can't send udp package."));
                    UDPClient.LOGGER.log(Level.SEVERE, "", e);
                    continue;
                }
                ByteBuffer[] byteBuffers = client.packageBufferedBuilder.breakBytes(client.bodyByteArrayOutputStream);
                try {
                    if( byteBuffers != null ){
                        int length = byteBuffers.length;
                        // Parts are numbered 0 to length-1, and every part carries the same id and
                        // the total count.
                        long id = client.requestPackageCounter.incrementAndGet();

                        for (int i=0;i<length;i++) {
                            ByteBuffer byteBuffer = byteBuffers[i];
                            client.send(id, length, i, byteBuffer.array());
                        }
                    }else{
                        long id = client.requestPackageCounter.incrementAndGet();
                        client.send(id, 1, 0, client.bodyByteArrayOutputStream.toByteArray());
                    }

                } catch (IOException e) {
                    client.errorListener.onError(new NPError(2, "Can't send udp package."));
                    UDPClient.LOGGER.log(Level.SEVERE, "Error on send udp package!!!", e);
                }

                // Checked after each request: once the oldest unanswered send is older than the
                // read timeout, code 3 is reported, and again after each later request until a
                // datagram arrives.
                if (client.requestTime > 0 && System.currentTimeMillis() - client.requestTime > client.config.getUdpReadTimeout()) {
                    client.errorListener.onError(new NPError(3, "Can't send udp package."));
                }
            }
        }
    }
}
