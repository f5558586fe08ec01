/*
 * Callback given the BitmapFont child that was selected.
 */
package com.talbevan.uclient.ui;

public interface SelectionListener {
	
	public void onSelected(BitmapFont child);
	
}
