/*
 * Scrolls the wheel at a constant speed of one cell per 0.1 s while spinning, and carries the
 * fractional offset between frames.
 */
package com.talbevan.casinosdk.screeen.slot.wheel;

public class SpinSymbolSpriteShiftChangeStrategy implements SymbolSpriteShiftChangeStrategy {

	private static final float ONE_CELL_MOVE_TIME = 0.1f;

	private float speed;
	private float slotPositionShiftY;
	private float currentShiftY;
	private SlotWheelUpdateHandler updateHandler; // handler to change slot panel position

	/**
	 * Must run after setSlotPositionShiftY. A 200-pixel cell gives 2000 per second; otherwise
	 * speed stays 0.
	 */
	public void calcSpeed() {
		speed = slotPositionShiftY / ONE_CELL_MOVE_TIME;
	}

	public void setSlotPositionShiftY(float slotPositionShiftY) {
		this.slotPositionShiftY = slotPositionShiftY;
	}

	public void setUpdateHandler(SlotWheelUpdateHandler updateHandler) {
		this.updateHandler = updateHandler;
	}

	@Override
	public void update(float secondsElapsed) {
		currentShiftY += speed * secondsElapsed;
		// Advances at most one cell per frame, so a long frame leaves the excess in currentShiftY
		// for later frames.
		if (currentShiftY > slotPositionShiftY) {
			currentShiftY -= slotPositionShiftY;
			updateHandler.changePosition();
		}
		updateHandler.updateHoldersShiftY(currentShiftY);
	}

}
