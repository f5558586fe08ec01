/*
 * Builds new symbol holders, each with a still and a spin sprite sized to 80 percent of the
 * parent's width. The sprites are centred horizontally and parked just above the top edge. Screen,
 * parent sprite and cell height must be set before get. The returned holder is not attached, so
 * callers attach it themselves.
 */
package com.talbevan.casinosdk.screeen.slot.wheel.symbolsource;

import com.talbevan.casinosdk.CasinoSprite;
import com.talbevan.casinosdk.Screen;
import com.talbevan.casinosdk.game.SymbolSprite;
import com.talbevan.casinosdk.screeen.slot.wheel.holder.SymbolSpriteHolder;

public class BaseSymbolSpriteHolderSource implements SymbolSpriteHolderSource {
	private Screen screen;
	private CasinoSprite parentSprite;
	private float symbolPositionShiftY;


	protected SymbolSprite createSymbolSprite(int symbolId, boolean spin) {
		SymbolSprite symbolSprite = new SymbolSprite(0, 0, symbolId, spin, screen);

		symbolSprite.setZIndex(1);
		symbolSprite.setProportion(225.f, 185.f);
		symbolSprite.measureByWidth(parentSprite.getWidth() * 0.8f);
		// For a parent 250 wide, the sprite is 200 wide at x 25. Setting y to -height hides it
		// above the wheel.
		symbolSprite.setPosition((parentSprite.getWidth() - symbolSprite.getWidth()) * .5f, -symbolSprite.getHeight());
		// Scaling about the centre keeps a blinking symbol in place.
		symbolSprite.setScaleCenter(symbolSprite.getWidth()/2.f, symbolSprite.getHeight()/2.f);
		return symbolSprite;
	}


	protected SymbolSpriteHolder createSymbolSpriteHolder() {
		return new SymbolSpriteHolder();
	}

	@Override
	public SymbolSpriteHolder get(int symbolId) {
		SymbolSprite symbolSprite = createSymbolSprite(symbolId, false);
		SymbolSprite symbolSpriteSpin = createSymbolSprite(symbolId, true);

		SymbolSpriteHolder holder = createSymbolSpriteHolder();
		holder.setSymbolId(symbolId);
		holder.setSymbolSprite(symbolSprite);
		holder.setSymbolSpriteSpin(symbolSpriteSpin);
		holder.setParentSprite(parentSprite);
		holder.setSymbolPositionShiftY(symbolPositionShiftY);
		// Centres the sprite in its cell, so cell 200 and height 160 give offset 20.
		holder.setSymbolOffsetY((symbolPositionShiftY - symbolSprite.getHeight()) / 2f);
		holder.switchSpin(false);
		return holder;
	}

	public void setParentSprite(CasinoSprite parentSprite) {
		this.parentSprite = parentSprite;
	}

	public void setScreen(Screen screen) {
		this.screen = screen;
	}

	public void setSymbolPositionShiftY(float symbolPositionShiftY) {
		this.symbolPositionShiftY = symbolPositionShiftY;
	}
}
