/*
 * Fetches a symbol holder for a symbol id from the holder source, switches it into spin mode,
 * places it at a slot position, attaches it to its parent sprite and registers it with the wheel
 * update handler. Both collaborators must be set through the setters before createAndAttachSprite
 * is called.
 */
package com.talbevan.casinosdk.screeen.slot.wheel;

import com.talbevan.casinosdk.screeen.slot.wheel.holder.SymbolSpriteHolder;
import com.talbevan.casinosdk.screeen.slot.wheel.symbolsource.SymbolSpriteHolderSource;

import java.util.Random;

public class RandomSymbolSpriteAttachStrategy implements SymbolSpriteAttachStrategy {
	
	private static final Random RANDOM = new Random();
	
	private SymbolSpriteHolderSource symbolSpriteHolderSource;
	
	// An update handler -> after adding new sprite we need to notify slot wheel update handler
	private SlotWheelUpdateHandler updateHandler;
	
	public RandomSymbolSpriteAttachStrategy() {
		super();
	}
	
	@Override
	public void createAndAttachSprite(int sprite_y, Integer symbolId) {
		SymbolSpriteHolder symbolSpriteHolder = symbolSpriteHolderSource.get(symbolId);
		symbolSpriteHolder.switchSpin(true);
		symbolSpriteHolder.setPosition(sprite_y);
		symbolSpriteHolder.attachToParentSprite();
		// Registering last means the handler receives a holder that is already positioned and
		// attached at sprite_y.
		updateHandler.setHolder(sprite_y, symbolSpriteHolder);
	}
	
	public void setSymbolSpriteHolderSource(SymbolSpriteHolderSource symbolSpriteHolderSource) {
		this.symbolSpriteHolderSource = symbolSpriteHolderSource;
	}
	
	public void setUpdateHandler(SlotWheelUpdateHandler updateHandler) {
		this.updateHandler = updateHandler;
	}
}
