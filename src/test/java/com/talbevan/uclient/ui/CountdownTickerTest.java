package com.talbevan.uclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CountdownTickerTest {
	@Test
	public void ticksThenFinishes() {
		final List<String> calls = new ArrayList<String>();
		new CountdownTicker(new CountdownListener() {
			public void onTick(long millis) {
				calls.add("tick");
			}
			public void onFinished() {
				calls.add("finish");
			}
		}, 3000, 1000).start();
		ShadowLooper.idleMainLooper(3500, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(calls.size() >= 2);
		assertEquals("tick", calls.get(0));
		assertEquals("finish", calls.get(calls.size() - 1));
	}
}
