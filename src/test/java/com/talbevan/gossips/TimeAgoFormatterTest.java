package com.talbevan.gossips;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import com.talbevan.mmeet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeAgoFormatterTest {
    private static final long MINUTE = 60000L;

    @Test
    public void showsTheLargestUnitExceeded() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        TimeAgoFormatter formatter = new TimeAgoFormatter(res);
        long now = System.currentTimeMillis();

        assertEquals(res.getString(R.string.just_now), formatter.formatTimeAgo(now - MINUTE / 2));
        assertEquals(res.getString(R.string.just_now), formatter.formatTimeAgo(now + MINUTE));
        assertEquals(res.getQuantityString(R.plurals.minutes, 59, 59), formatter.formatTimeAgo(now - 59 * MINUTE - 30000));
        assertEquals(res.getQuantityString(R.plurals.days, 6, 6), formatter.formatTimeAgo(now - 6 * 1440 * MINUTE - MINUTE));
        assertEquals(res.getQuantityString(R.plurals.weeks, 4, 4), formatter.formatTimeAgo(now - 29 * 1440 * MINUTE));
        assertEquals(res.getQuantityString(R.plurals.years, 1, 1), formatter.formatTimeAgo(now - 700 * 1440 * MINUTE));
        // A server clock 2 hours ahead of this one.
        formatter.setTimeOffset(-120 * MINUTE);
        assertEquals(res.getQuantityString(R.plurals.hours, 2, 2), formatter.formatTimeAgo(now - 5 * MINUTE));
    }
}
