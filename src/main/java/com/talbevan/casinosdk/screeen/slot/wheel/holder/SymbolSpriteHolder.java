/*
 * Pairs a still sprite and a spin sprite for one symbol on a wheel. It places whichever one is
 * visible at a row given by its integer position plus the current scroll offset. The handler
 * increments position as the wheel steps and calls updateShiftY every frame.
 */
package com.talbevan.casinosdk.screeen.slot.wheel.holder;

import com.talbevan.casinosdk.CasinoSprite;
import com.talbevan.casinosdk.game.SymbolSprite;

public class SymbolSpriteHolder {

	protected int position;
	protected int symbolId;
	protected boolean spin;

	protected CasinoSprite parentSprite;
	protected SymbolSprite symbolSprite;
	protected SymbolSprite symbolSpriteSpin;

	protected float symbolPositionShiftY;
	protected float symbolOffsetY;

	/**
	 * Scale is reset because blinking may leave a sprite enlarged. Clearing the handlers stops
	 * pending effects before detaching.
	 */
	private void releaseSprite(SymbolSprite sprite) {
		sprite.setScale(1.f);
		sprite.clearUpdateHandlers();
		parentSprite.detachChild(sprite);
	}

	public void attachToParentSprite() {
		parentSprite.attachChild(symbolSprite);
		parentSprite.attachChild(symbolSpriteSpin);
		// Sorting applies the sprites' z-index to the newly attached children.
		parentSprite.sortChildren();
	}

	public int getSymbolId() {
		return symbolId;
	}

	public SymbolSprite getSymbolSprite() {
		return symbolSprite;
	}

	public int incPosition() {
		return ++position;
	}

	/**
	 * Detaches both symbol sprites from the parent sprite.
	 */
	public void release() {
		releaseSprite(symbolSprite);
		releaseSprite(symbolSpriteSpin);
	}

	public void setParentSprite(CasinoSprite parentSprite) {
		this.parentSprite = parentSprite;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setSymbolId(int symbolId) {
		this.symbolId = symbolId;
	}

	public void setSymbolOffsetY(float symbolOffsetY) {
		this.symbolOffsetY = symbolOffsetY;
	}

	public void setSymbolPositionShiftY(float symbolPositionShiftY) {
		this.symbolPositionShiftY = symbolPositionShiftY;
	}

	public void setSymbolSprite(SymbolSprite symbolSprite) {
		this.symbolSprite = symbolSprite;
	}

	public void setSymbolSpriteSpin(SymbolSprite symbolSpriteSpin) {
		this.symbolSpriteSpin = symbolSpriteSpin;
	}

	public void switchSpin(boolean spin) {
		this.spin = spin;
		symbolSprite.setVisible(!spin);
		symbolSpriteSpin.setVisible(spin);
	}

	public void updateShiftY(float shiftY) {
		// Position 1 is the first row, at y 0 plus the offsets. For example, position 2, cell 200,
		// shift 50 and offset 10 give 260.
		float y = (position - 1) * symbolPositionShiftY + shiftY + symbolOffsetY;
		if (spin) {
			symbolSpriteSpin.setY(y);
		} else {
			symbolSprite.setY(y);
		}
	}

}
