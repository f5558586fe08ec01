/*
 * Keeps one shared connection to the game server and sends typed requests over it. get() returns
 * the shared instance and builds a new one when clear() has dropped it. initialize() must run
 * before connect(), addRequest(), initializeClass() or setAuthorizationRequest(), because only
 * initialize() creates the client those calls use. The error listener has to be set before
 * initialize(), since that is the point where it is handed to the client.
 */
package com.talbevan.casinosdk.net;

import com.obvovia.np.client.NPClientConfig;
import com.obvovia.np.client.Request;
import com.obvovia.np.client.ResponseListener;
import com.obvovia.np.client.TCPClient;
import com.obvovia.np.client.listener.NPErrorListener;
import com.obvovia.serialize.AuthorizationResponse;
import com.obvovia.serialize.MarshalingConfig;
import com.obvovia.serialize.ParserManager;
import com.talbevan.casinosdk.net.command.GameAuthorizationRequest;
import com.talbevan.casinosdk.net.command.GameAuthorizationResponse;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ServerRequestProcessor {
	
	/**
	 * Disconnects the current instance, if any, and drops it. The next get() then returns a fresh
	 * processor with no client, so initialize() must run again.
	 */
	public static void clear(){
        if(instance!=null){
            instance.disconnect();
        }
		instance = null;
	}
	
	private List<ServerRequestTask> tasks;
	private TCPClient tcpClient;
	private boolean alive = true;


    /**
     * Registers the request class with no listener and the response class with the caller's
     * listener before queueing, so the client can encode the request and route the reply to the
     * listener.
     */
    public synchronized void addRequest(Request request, Class c, ResponseListener responseListener){
        tcpClient.initializeClass(request.getRequestClass(), null);
        tcpClient.initializeClass(c, responseListener);
        tcpClient.addRequest(request);
    }

    public ServerRequestProcessor(){
		tasks = new LinkedList<ServerRequestTask>();
	}

	/**
	 * Created once when the class loads. get() only builds another after clear() has set this to
	 * null.
	 */
	private static ServerRequestProcessor instance = new  ServerRequestProcessor();
	
	/**
	 * Synchronized on the class, so two threads calling this after clear() share one new instance
	 * instead of each making its own.
	 */
	public synchronized static ServerRequestProcessor get(){
		if (instance == null)
			instance = new ServerRequestProcessor();
		return instance;
	}

	public void connect() throws IOException {
		tcpClient.connect();
	}

	public void disconnect() {
        if(tcpClient!= null){
            tcpClient.disconnect();
        }
	}

    /**
     * Builds a parser that knows both authorization message types, then a client with a 30 s
     * connect timeout and a 10 min read timeout, wired to that parser and to the current error
     * listener.
     */
    public void initialize() {
        parserManager = new ParserManager(new MarshalingConfig());
        parserManager.initialize();
        parserManager.initializeClass(GameAuthorizationRequest.class);
        parserManager.initializeClass(GameAuthorizationResponse.class);

        NPClientConfig npClientConfig = new NPClientConfig();

        npClientConfig.setHost("game-server.example");
        npClientConfig.setPort(5001);
        npClientConfig.setSocketConnectTimeout(30000);
        // TimeUnit.MINUTES.toMillis(10) gives 600000 ms, which fits in an int.
        npClientConfig.setSoTimeout((int)TimeUnit.MINUTES.toMillis(10));
        tcpClient = new TCPClient(npClientConfig);
        tcpClient.setParserManager(parserManager);
        tcpClient.setErrorListener(npErrorListener);
        tcpClient.initialize();
    }

	private NPErrorListener npErrorListener;
	
	/**
	 * Takes effect only if called before initialize(), which passes the current value to the
	 * client once.
	 */
	public void setNpErrorListener(NPErrorListener npErrorListener) {
		this.npErrorListener = npErrorListener;
	}
	
	private ParserManager parserManager;

	public <CT> void initializeClass(Class<CT> cls, ResponseListener<CT> responseListener){
		tcpClient.initializeClass(cls, responseListener);
	}

	public <ART extends AuthorizationResponse> void setAuthorizationRequest(GameAuthorizationRequest authorizationRequest, Class<ART> responseClass, ResponseListener<ART> responseListener) {
		tcpClient.setAuthorizationRequest(authorizationRequest, responseClass, responseListener);
	}
}
