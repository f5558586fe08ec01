/*
 * Per-frame movement step for one wheel state.
 */
package com.talbevan.casinosdk.screeen.slot.wheel;

public interface SymbolSpriteShiftChangeStrategy {

	public void update(float secondsElapsed);
}
