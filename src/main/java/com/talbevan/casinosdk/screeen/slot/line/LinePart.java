/*
 * Base for line pieces: it holds one sprite and passes color and visibility changes straight
 * through to it.
 */
package com.talbevan.casinosdk.screeen.slot.line;

import com.talbevan.casinosdk.CasinoSprite;

public class LinePart {

	/**
	 * Subclass constructors assign this, so it must be set before any of these methods are called.
	 */
	protected CasinoSprite sprite;
	
	public CasinoSprite getSprite() {
		
		return sprite;
	}
	
	public void setColor(float red, float green, float blue, float alpha) {
		sprite.setColor(red, green, blue, alpha);
	}
	
	public void setVisible(boolean visible) {
		sprite.setVisible(visible);
	}
}
