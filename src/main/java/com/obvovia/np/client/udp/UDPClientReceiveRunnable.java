/*
 * Runs a receiver loop until stop clears alive: it blocks on the socket, passes each datagram to
 * the package builder and calls the listener registered for the resulting object's class.
 */
package com.obvovia.np.client.udp;

import com.obvovia.np.client.ResponseListener;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.logging.Level;

class UDPClientReceiveRunnable implements Runnable {
    final UDPClient client;

    UDPClientReceiveRunnable(UDPClient udpClient) {
        this.client = udpClient;
    }

    @Override
    public void run() {
        while (client.alive) {

            try {
                // receive shrinks the packet length to the last datagram's size, so the length is
                // reset to the full buffer before each call.
                client.inDatagramPacket.setLength(client.inBuffer.length);
                client.datagramSocket.receive(client.inDatagramPacket);

                // The whole shared buffer is wrapped, and the header decides how many bytes are
                // read.
                Object response = client.packageBufferedBuilder.handle(ByteBuffer.wrap(client.inDatagramPacket.getData()));

                if(response != null){
                    ResponseListener responseListener = client.responseListenerMap.get(response.getClass());
                    if (responseListener != null) {
                        responseListener.onResponse(response);
                    }
                }
                // Any received datagram, even a part still waiting for others, clears the sender's
                // timeout clock.
                client.requestTime = 0;

            } catch (IOException e) {
                // A socket error while running replaces the socket; after stop, the closed
                // socket's exception is only logged.
                if (client.alive) try {
                    client.startSocket();
                } catch (SocketException e1) {
                    UDPClient.LOGGER.log(Level.SEVERE, "", e1);
                }
                UDPClient.LOGGER.log(Level.SEVERE, "", e);
            }catch (InstantiationException e) {
                UDPClient.LOGGER.log(Level.SEVERE, "", e);
            } catch (IllegalAccessException e) {
                UDPClient.LOGGER.log(Level.SEVERE, "", e);
            } catch (InvocationTargetException e) {
                UDPClient.LOGGER.log(Level.SEVERE, "", e);
            } catch (Exception e) {
                UDPClient.LOGGER.log(Level.SEVERE, "", e);
            }
        }
    }
}
