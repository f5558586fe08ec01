package com.talbevan.casinosdk.screeen.slot.wheel;

/**
 * Registered through SlotWheelPanel.addSlotWheelListener, which works only after init.
 */
public interface SlotWheelStopListener {
	
	/**
	 * Called when the wheel stops
	 */
	public void onWheelStop();
}
