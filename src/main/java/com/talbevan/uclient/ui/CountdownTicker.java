/*
 * Adapts Android's CountDownTimer to a CountdownListener by forwarding each tick's remaining
 * milliseconds and the finish event; counting begins only when start() is called.
 */
package com.talbevan.uclient.ui;

import android.os.CountDownTimer;

public final class CountdownTicker extends CountDownTimer {

	private final CountdownListener owner;
	
	public CountdownTicker(CountdownListener owner, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.owner = owner;
	}

	@Override
	public final void onFinish() {
		owner.onFinished();
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		owner.onTick(millisUntilFinished);
	}

}
