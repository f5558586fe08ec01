/*
 * Reader loop for a TCPClient: while active it reads and dispatches one message per pass, and on a
 * stream error asks the client to reconnect, with code 4 for end of stream and 1 for other I/O
 * errors; reflection errors are printed and reading continues.
 */
package com.obvovia.np.client;

import java.io.EOFException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;

class ResponseRunnable implements Runnable{
    final TCPClient tcpClient;

    ResponseRunnable(TCPClient tcpClient) {
        this.tcpClient = tcpClient;
    }

    @Override
    public void run() {
        while (tcpClient.active) {
            // Captured before the read so the log shows whether the socket was replaced in the
            // meantime.
            int soHash = System.identityHashCode(tcpClient.socket);
            try {
                tcpClient.read();
            } catch (EOFException e) {
                TCPClient.LOGGER.log(Level.SEVERE, "Server disctonnected", e);
                tcpClient.reconnect(4);
            }catch (IOException e){
                TCPClient.LOGGER.log(Level.SEVERE, "soHash " + soHash + " " + System.identityHashCode(tcpClient.socket), e);
                tcpClient.reconnect(1);
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
    }
}
