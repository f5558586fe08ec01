/*
 * Puts a hidden loading sprite into a screen's scene and plays it with a reusable entity modifier.
 * startProgress shows the sprite and registers the modifier, and finishProgress hides it and
 * unregisters the modifier.
 */
package com.talbevan.casinosdk.screeen;

import com.talbevan.casinosdk.CasinoSprite;
import com.talbevan.casinosdk.Screen;

import org.andengine.c.a.f;
import org.andengine.c.a.i;
import org.andengine.c.a.k;

public class ProgressBar {
	private CasinoSprite roulette;

	public ProgressBar(Screen screen) {
		roulette = CasinoSprite.create(screen, "loading_roulette_x2.png", 0, 0, false);
		roulette.setPosition(
				((screen.camera.e() - roulette.getWidth()) / 2),
				((screen.camera.f() - roulette.getHeight()) / 2));

		k c = new k();
		entityModifier = new i(c);
		roulette.setVisible(false);
		screen.getScene().attachChild(roulette);
	}

	public void startProgress() {
		roulette.setVisible(true);
		roulette.registerEntityModifier(entityModifier);
	}

	public void finishProgress(){
		roulette.setVisible(false);
		roulette.unregisterEntityModifier(entityModifier);
	}

	/**
	 * Built once in the constructor, so finishProgress unregisters the same instance that
	 * startProgress registered.
	 */
	private f entityModifier;
}
