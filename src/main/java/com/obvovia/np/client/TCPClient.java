/*
 * Keeps one TCP connection to the configured host and exchanges objects serialized by a parser
 * manager. connect opens the socket and sends the authorization request, then starts a daemon
 * writer thread that drains the request list and a daemon reader thread that parses incoming
 * objects and passes each to the listener registered for its class. Either thread calls reconnect
 * on an I/O error, and an AtomicBoolean lets only one of them rebuild the socket. Callers must set
 * up the parser first with initialize or setParserManager, then call setAuthorizationRequest and
 * initializeClass, and only then connect.
 */
package com.obvovia.np.client;

import com.obvovia.np.client.listener.NPError;
import com.obvovia.np.client.listener.NPErrorListener;
import com.obvovia.serialize.AuthorizationRequest;
import com.obvovia.serialize.AuthorizationResponse;
import com.obvovia.serialize.IParserManager;
import com.obvovia.serialize.MarshalingConfig;
import com.obvovia.serialize.ParserInitializeException;
import com.obvovia.serialize.ParserManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TCPClient {
    static final Logger LOGGER = Logger.getLogger(TCPClient.class.getName());
    /**
     * Listeners keyed by the exact runtime class of a parsed response; read looks them up and
     * drops objects of any other class.
     */
    private Map<Class, ResponseListener> responseListenerMap = new HashMap<Class, ResponseListener>();
    /**
     * Set by the thread that enters reconnect first and cleared when it leaves.
     */
    private AtomicBoolean reconnectionStarted = new AtomicBoolean();
    Socket socket;
    private DataOutputStream dataOutputStream;
    private DataInputStream dataInputStream;
    /**
     * Checked by both thread loops and by reconnect; volatile so a change made on one thread stops
     * the others.
     */
    volatile boolean active = true;
    /**
     * Pending requests; the list itself is the lock and the wait/notify monitor shared with the
     * writer thread.
     */
    final List<Request> requests = new LinkedList<Request>();
    /**
     * Time in milliseconds at which the writer began its latest send.
     */
    long start;
    private Thread writeThread;
    private Thread readThread;
    private IParserManager parserManager;
    private AuthorizationRequest authorizationRequest;
    private NPErrorListener errorListener;
    private NPClientConfig config;

    public TCPClient(NPClientConfig config) {
        this.config = config;
    }

    /**
     * Closes any previous socket, then opens a new one with the configured connect timeout. The
     * read timeout is set after connecting; a nonzero value makes a read that waits longer throw
     * SocketTimeoutException, which the reader handles as an I/O error by reconnecting, while 0
     * lets reads wait indefinitely.
     */
    private void connect(String ip, int port) throws IOException {
        if (socket != null) {
            if (!socket.isClosed()) {
                try {
                    socket.close();
                } catch (IOException e) {
                    LOGGER.log(Level.SEVERE, "can't close old socket ", e);
                }
            }
        }
        LOGGER.info("Try connect " + ip + ":" + port + " soTimeout=" + config.getSoTimeout());
        SocketAddress sockaddr = new InetSocketAddress(ip, port);
        socket = new Socket();
        socket.connect(sockaddr, config.getSocketConnectTimeout());
        LOGGER.info("Connected " + ip + ":" + port + " localPort=" + socket.getLocalPort());
        socket.setSoTimeout(config.getSoTimeout());
        // Both streams are buffered, which is why send flushes after each request.
        dataOutputStream = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream(), config.getWriteBufferSize()));
        dataInputStream = new DataInputStream(new BufferedInputStream(socket.getInputStream(), config.getReadBufferSize()));
        // The authorization request is sent on each new socket, synchronously on the connecting
        // thread, so authorizationRequest must be set beforehand.
        onConnect();
    }

    /**
     * Builds fresh Thread objects each time because a Thread can be started only once; as daemons
     * they do not keep the JVM alive.
     */
    private void createThreads() {
        writeThread = new Thread(new RequestRunnable(this));
        readThread = new Thread(new ResponseRunnable(this));
        writeThread.setPriority(config.getThreadPriority());
        readThread.setPriority(config.getThreadPriority());
        writeThread.setDaemon(true);
        readThread.setDaemon(true);
    }

    private void onConnect() throws IOException {
        Request request = new Request();
        request.setRequestClass(authorizationRequest.getClass());
        request.setValue(authorizationRequest);
        LOGGER.info("send authorization: "+authorizationRequest);
        send(request);
    }

    /**
     * Blocks until one object is parsed, then runs its listener on the calling reader thread.
     */
    final void read() throws IOException, IllegalAccessException, InstantiationException, InvocationTargetException {
        Object parse = parserManager.readStream(dataInputStream);
        ResponseListener responseListener = responseListenerMap.get(parse.getClass());
        if (responseListener != null) {
            responseListener.onResponse(parse);
        }
    }


    /**
     * Only the thread that flips reconnectionStarted from false to true reconnects; any other
     * caller sleeps one second and returns, so its loop tries again against the socket being
     * rebuilt. Code 0 is reported to the error listener as 1, e.g. the writer's reconnect(0)
     * arrives as error 1.
     */
    final void reconnect(int errorcode) {
        if (!reconnectionStarted.compareAndSet(false, true)) {
            sleep(1000);
            return;
        }
        while (active) {
            try {
                // Holding the list's lock blocks addRequest and the writer's next removal while
                // the socket is replaced.
                synchronized (requests) {
                    boolean error = true;
                    if (errorListener != null) {
                        // The listener decides on every attempt: true retries, false stops the
                        // client by clearing active; with no listener every attempt retries.
                        error = errorListener.onError(new NPError(errorcode == 0 ? 1 : errorcode, "Connection error!"));
                    }
                    if (error) {
                        if (!socket.isClosed()) {

                            try {
                                socket.close();
                            } catch (Exception e1) {
                                LOGGER.log(Level.SEVERE, "", e1);
                            }
                        }
                        connect(config.getHost(), config.getPort());
                        break;
                    } else {
                        active = false;
                    }
                }
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "can't connect to " + config.getHost() + ":" + config.getPort());
                sleep(config.getReconnectionPeriod());
            }
        }
        // Cleared even when active was set to false, so a later reconnect can take over.
        reconnectionStarted.set(false);
    }

    /**
     * Not synchronized; both the writer thread and onConnect call it. The flush pushes each
     * request out of the buffer at once.
     */
    final void send(Request request) throws IOException {
        parserManager.write(request.getRequestClass(), dataOutputStream, request.getValue());
        dataOutputStream.flush();
    }

    private void sleep(long millisecond) {
        try {
            Thread.sleep(millisecond);
        } catch (InterruptedException e) {
            LOGGER.log(Level.WARNING, "", e);
        }
    }

    /**
     * notifyAll wakes the writer from its one-second wait so the request is sent without delay.
     */
    public void addRequest(Request request) {
        synchronized (requests) {
            requests.add(request);
            requests.notifyAll();
        }
    }

    /**
     * Connects synchronously, throwing if this first attempt fails, and only then starts the
     * threads.
     */
    public void connect() throws IOException {
        connect(config.getHost(), config.getPort());
        start();
    }

    /**
     * Clearing active ends both loops: the writer after its current wait, the reader once
     * shutdownInput ends its blocked read. Queued requests are dropped.
     */
    public void disconnect() {
        active = false;
        synchronized (requests) {
            requests.clear();
        }
        if (socket != null) {
            try {
                if (!socket.isInputShutdown()) {
                    socket.shutdownInput();
                }
            } catch (IOException e) {
                LOGGER.log(Level.SEVERE, "", e);
            }
            try {
                if (!socket.isOutputShutdown()) {
                    socket.shutdownOutput();
                }
            } catch (IOException e) {
                LOGGER.log(Level.SEVERE, "", e);
            }
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                LOGGER.log(Level.SEVERE, "", e);
            }

        }
    }

    /**
     * Closes a still-open socket when the client is garbage-collected.
     */
    protected void finalize() throws Throwable {
        super.finalize();
        if (socket != null) {
            if (!socket.isClosed()) {
                try {
                    socket.close();
                } catch (IOException e) {
                    LOGGER.log(Level.SEVERE, "can't close old socket ", e);
                }
            }
        }
    }

    /**
     * Creates a default ParserManager only when none was set, and registers the two authorization
     * classes it needs.
     */
    public void initialize() {
        if (parserManager == null) {
            parserManager = new ParserManager(new MarshalingConfig());
            parserManager.initialize();
            parserManager.initializeClass(AuthorizationRequest.class);
            parserManager.initializeClass(AuthorizationResponse.class);
        }
    }

    /**
     * Registers clazz with the parser; with a null listener, responses of that class are parsed
     * but dropped, and registering a class again replaces its listener.
     */
    public <CT> void initializeClass(Class<CT> clazz, ResponseListener<CT> responseListener) {
        if (parserManager == null) {
            throw new ParserInitializeException("parserManager is null!!! You must set ParserManager to TCPClient.");
        }
        parserManager.initializeClass(clazz);
        if (responseListener != null) {
            responseListenerMap.put(clazz, responseListener);
        }
    }

    /**
     * Stores the request that onConnect sends and registers the response class, so initialize or
     * setParserManager must be called first.
     */
    public <ART extends AuthorizationResponse> void setAuthorizationRequest(AuthorizationRequest authorizationRequest, Class<ART> authorizationResponse, ResponseListener<ART> onAutorisation) {
        this.authorizationRequest = authorizationRequest;
        initializeClass(authorizationResponse, onAutorisation);
    }

    public void setErrorListener(NPErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setParserManager(IParserManager parserManager) {
        this.parserManager = parserManager;
    }

    protected void start() {
        // Sets active back to true before the new threads first check it.
        active = true;
        createThreads();
        startThreads();
    }

    /**
     * Needs createThreads to have run first, as start arranges.
     */
    public void startThreads(){
        writeThread.start();
        readThread.start();
    }


}
