/*
 * Pulses a symbol sprite's scale with the blink value, so 0.5 gives 1.1, and restores scale 1 when
 * the blink ends.
 */
package com.talbevan.casinosdk.screeen.slot.wheel.holder;

import com.talbevan.casinosdk.common.blink.BlinkValueChanger;
import com.talbevan.casinosdk.common.blink.BlinkValueListener;
import com.talbevan.casinosdk.game.SymbolSprite;

public class SpriteInflater extends BlinkValueChanger<SymbolSprite> {

	@Override
	public void start() {
		// A new listener is installed on each start, replacing the previous one.
		setBlinkValueListener(new BlinkValueListener() {
			@Override
			public void onChangeBlinkValue(float blinkValue) {
				((SymbolSprite) parent).setScale(1.f + 0.2f * blinkValue);
			}

			@Override
			public void onFinishBlink() {
				((SymbolSprite) parent).setScale(1.f);
			}
		});
		super.start();
	}

}
