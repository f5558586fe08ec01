/*
 * Contract for creating a symbol sprite at a wheel position.
 */
package com.talbevan.casinosdk.screeen.slot.wheel;

public interface SymbolSpriteAttachStrategy {

	public void createAndAttachSprite(int position, Integer symbolId);
}
