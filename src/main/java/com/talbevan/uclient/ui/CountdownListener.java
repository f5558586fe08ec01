/*
 * Callback for remaining milliseconds on each tick and for completion.
 */
package com.talbevan.uclient.ui;

public interface CountdownListener {
	
	public void onTick(long millis);
	
	public void onFinished();
	
}
