/*
 * Sends requests to one configured server over UDP and passes parsed responses to listeners
 * registered per response class. start opens a datagram socket and launches two threads that share
 * this object's package-private fields. The sender thread drains the requests list, and the
 * receiver thread reads datagrams through the PackageBufferedBuilder. setParserManager and
 * setAuthorizationRequest are needed before start, because every send serializes the authorization
 * request with the parser manager. requestTime is set on the first send and cleared on each
 * received datagram, which lets the sender report a timeout.
 */
package com.obvovia.np.client.udp;

import com.obvovia.np.client.Request;
import com.obvovia.np.client.ResponseListener;
import com.obvovia.np.client.listener.NPErrorListener;
import com.obvovia.np.client.util.LogSender;
import com.obvovia.serialize.AuthorizationRequest;
import com.obvovia.serialize.ParserInitializeException;
import com.obvovia.serialize.ParserManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UDPClient {
    final static Logger LOGGER = Logger.getLogger(UDPClient.class.getName());

    UDPClientConfig config;

    /**
     * Keyed by the exact runtime class of a response, so a subclass does not match a listener
     * registered for its superclass.
     */
    Map<Class, ResponseListener> responseListenerMap = new HashMap<Class, ResponseListener>();
    NPErrorListener errorListener;
    PackageBufferedBuilder packageBufferedBuilder;
    /**
     * Guarded by its own monitor: addRequest appends and notifies, and the sender thread waits on
     * it and removes from the front.
     */
    final List<Request> requests = new ArrayList<>();

    private Thread senderThread;
    private Thread receiverThread;
    private LogSender logSender;
    ParserManager parserManager;
    private AuthorizationRequest authorizationRequest;
    private boolean run = true;
    volatile boolean alive = true;

    /**
     * 64 KiB covers the largest possible UDP payload, so a received datagram is never truncated.
     */
    byte[] inBuffer = new byte[64*1024];
    DatagramPacket inDatagramPacket = new DatagramPacket(inBuffer, inBuffer.length);
    private byte[] outBuffer = new byte[64*1024];
    volatile DatagramSocket datagramSocket;
    protected DatagramPacket outDatagramPacket;
    /**
     * Gives each outgoing request one id, which all of its parts share.
     */
    AtomicLong requestPackageCounter = new AtomicLong();

    private ByteArrayOutputStream sendByteArrayOutputStream = new ByteArrayOutputStream();
    private DataOutputStream sendDataOutputStream = new DataOutputStream(sendByteArrayOutputStream);
    ByteArrayOutputStream bodyByteArrayOutputStream = new ByteArrayOutputStream();
    DataOutputStream bodyDataOutputStream = new DataOutputStream(bodyByteArrayOutputStream);
    /**
     * Zero means no unanswered send; otherwise it holds the time of the first send since the last
     * received datagram or socket restart.
     */
    long requestTime;

    public UDPClient(UDPClientConfig udpClientConfig) throws UnknownHostException {
        this.config = udpClientConfig;

        packageBufferedBuilder = new PackageBufferedBuilder();
        packageBufferedBuilder.setPackageLength(udpClientConfig.getUdpPackageLength());
        outDatagramPacket = new DatagramPacket(outBuffer, outBuffer.length, InetAddress.getByName(udpClientConfig.getServerHost()), udpClientConfig.getServerPort());
    }

    final void send(long packageId, int subPackageCount, int subPackageNum, byte[] message) throws IOException{
        // The send streams are reused for every datagram; in this code only the sender thread
        // calls send.
        sendByteArrayOutputStream.reset();
        try {
            // Each datagram starts with the serialized authorization request, followed by the
            // header and the body part.
            parserManager.write(authorizationRequest.getClass(), sendDataOutputStream, authorizationRequest);
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "", e);
            throw e;
        }
        byte[] bytes = message;
        int packageLength = message.length;

        // header: marker, package id, part count, part number, part length
        sendDataOutputStream.writeShort(1);
        sendDataOutputStream.writeLong(packageId);
        sendDataOutputStream.writeInt(subPackageCount);
        sendDataOutputStream.writeInt(subPackageNum);
        sendDataOutputStream.writeInt(packageLength);
        sendDataOutputStream.write(bytes, 0, bytes.length);
        bytes = sendByteArrayOutputStream.toByteArray();
        if( bytes.length < packageLength ){
            String sb = new StringBuilder("bytes.length=")
                    .append(bytes.length)
                    .append(" but bytesCount=").append(packageLength)
                    .append(" packageId=").append(packageId)
                    .append(" subPackageCount=").append(subPackageCount)
                    .append(" subPackageNum=").append(subPackageNum)
                    .toString();
            LOGGER.log(Level.SEVERE, sb);
            if (logSender != null) {
                logSender.log(sb);
            }
        }
        // setData points the packet at the fresh array, replacing the outBuffer given in the
        // constructor.
        outDatagramPacket.setData(bytes);
        outDatagramPacket.setLength(bytes.length);
        datagramSocket.send(outDatagramPacket);
        // Only the first send after a reset records the time, so the timeout counts from the
        // oldest unanswered send.
        if (requestTime == 0) {
            requestTime = System.currentTimeMillis();
        }
    }

    final void startSocket() throws SocketException {
        LOGGER.info("SKAR Start DatagramSocket");
        // The new socket is assigned before the old one is closed, so the other thread never sees
        // a null socket.
        DatagramSocket oldSocket = datagramSocket;
        datagramSocket = new DatagramSocket();
        if (oldSocket != null) {
            oldSocket.close();
        }
        // Clearing requestTime keeps a restart from raising a timeout error at once.
        requestTime = 0;
    }

    public void addRequest(Request request) {
        synchronized (requests) {
            requests.add(request);
            requests.notifyAll();
        }
    }

    public <CT> void initializeClass(Class<CT> clazz, ResponseListener<CT> listener) {
        if( parserManager == null ){
            throw new ParserInitializeException("parserManager is null!!! You must set ParserManager to TCPClient.");
        }
        parserManager.initializeClass(clazz);
        if (listener != null) {
            responseListenerMap.put(clazz, listener);
        }
    }

    public void setAuthorizationRequest(AuthorizationRequest authorizationRequest) {
        this.authorizationRequest = authorizationRequest;
    }

    public void setErrorListener(NPErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setLogSender(LogSender logSender) {
        this.logSender = logSender;
    }

    public void setParserManager(ParserManager parserManager) {
        this.parserManager = parserManager;
        packageBufferedBuilder.setParserManager(parserManager);
    }

    public void start() throws SocketException {
        alive = true;
        startSocket();

        senderThread = new Thread(new UDPClientSendRunnable(this));
        receiverThread = new Thread(new UDPClientReceiveRunnable(this));
        senderThread.start();
        receiverThread.start();
    }

    public void stop() {
        alive = false;
        // Closing the socket wakes the receiver from its blocked receive; the sender leaves its
        // loop once its current wait of up to one second ends.
        datagramSocket.close();
    }
}
