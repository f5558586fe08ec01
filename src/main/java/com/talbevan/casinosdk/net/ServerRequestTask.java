package com.talbevan.casinosdk.net;

/**
 * Forwards each lifecycle event to the listener given at construction, so that listener must be
 * non-null.
 */
public abstract class ServerRequestTask<ResponseListenerT extends ResponseListener> {

	protected ResponseListenerT responseListener;
	protected ServerRequestTask(ResponseListenerT responseListener){
		this.responseListener = responseListener;
	}
	
	protected void onConnectException(){
		responseListener.onConnectException();
	}
	
	public void onFinishTask(){
		responseListener.onFinishTask();
	}
	
	public void onStartTask(){
		responseListener.onStartTask();
	}
	
}
