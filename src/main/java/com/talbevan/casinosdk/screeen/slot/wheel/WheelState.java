package com.talbevan.casinosdk.screeen.slot.wheel;

/**
 * Slot wheel rollers state.
 */
public enum WheelState {

	/** Slot wheel rollers is stop. */
	REST(false),

	/** Wheel rollers in PUSH_UP state, start phase. */
	PUSH_UP_START(false),

	/** Wheel rollers in PUSH_UP state, finish phase. */
	PUSH_UP_FINISH(false),

	/** Wheel rollers in spin. */
	SPIN(true);

	/**
	 * When true, holders show their spin sprite. The ordinal also indexes the handler's strategy
	 * array.
	 */
	private boolean spin;

	WheelState(boolean spin) {
		this.spin = spin;
	}

	public final boolean isSpin() {
		return spin;
	}
}
