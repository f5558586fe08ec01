/*
 * Keeps a wheel's symbols at rest: each update resets every holder's vertical shift to zero.
 */
package com.talbevan.casinosdk.screeen.slot.wheel;

public class RestSymbolSpriteShiftChangeStrategy implements SymbolSpriteShiftChangeStrategy {
	
	private SlotWheelUpdateHandler updateHandler;
	
	public RestSymbolSpriteShiftChangeStrategy() {
	}
	
	/**
	 * Must be set before the first update.
	 */
	public void setUpdateHandler(SlotWheelUpdateHandler updateHandler) {
		this.updateHandler = updateHandler;
	}
	
	@Override
	public void update(float secondsElapsed) {
		updateHandler.updateHoldersShiftY(0);
	}
}
