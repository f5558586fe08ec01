package com.talbevan.casinosdk.screeen.slot.wheel;

/**
 * Interface for observers that are listen to finish all slot wheels roll events
 *
 */
public interface SlotMachineListener {
	
	/**
	 * User implements this and is notified when all wheels finish roll
	 */
	public void onMachineStop();
}
