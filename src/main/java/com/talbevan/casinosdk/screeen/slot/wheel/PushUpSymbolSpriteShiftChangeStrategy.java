package com.talbevan.casinosdk.screeen.slot.wheel;

import com.talbevan.casinosdk.common.blink.BaseSinusValueChanger;
import com.talbevan.casinosdk.common.blink.BlinkValueListener;

/**
 * Shifts symbols along a sinus curve and then changes the wheel state
 *
 */
public class PushUpSymbolSpriteShiftChangeStrategy extends BaseSinusValueChanger implements BlinkValueListener, SymbolSpriteShiftChangeStrategy {
	
	/**
	 * Sign of the shift, -1 or 1, multiplied into every sine value.
	 */
	private int vector;
	
	private float maxPushUpShiftY;
	
	private SlotWheelUpdateHandler updateHandler;
	
	// State to which we will change wheel state after push up
	private WheelState nextWheelState;
	
	public PushUpSymbolSpriteShiftChangeStrategy() {
		super();
		// Receives its own blink callbacks, so one object drives both the motion and the state
		// switch.
		setBlinkValueListener(this);
	}
	
	@Override
	public void onChangeBlinkValue(float sinValue) {
		// For example, a maximum of 55.5, a sine of 0.5 and a vector of -1 give a shift of -27.75.
		updateHandler.updateHoldersShiftY(maxPushUpShiftY * sinValue * vector);
	}
	
	@Override
	public void onFinishBlink() {
		// setNextWheelState must be called before the blink runs, or the handler gets null.
		updateHandler.changeWheelState(nextWheelState);
	}
	
	public void setMaxPushUpShiftY(float maxPushUpShiftY) {
		this.maxPushUpShiftY = maxPushUpShiftY;
	}
	
	public void setNextWheelState(WheelState nextWheelState) {
		this.nextWheelState = nextWheelState;
	}
	
	public void setUpdateHandler(SlotWheelUpdateHandler updateHandler) {
		this.updateHandler = updateHandler;
	}
	
	/**
	 * @param vector - vertical shift direction (-1 or 1)
	 */
	public void setVector(int vector) {
		this.vector = vector;
	}
	
	@Override
	public void update(float secondsElapsed) {
		super.update(secondsElapsed);
	}
}
