/*
 * Turns a timestamp into a localized how-long-ago phrase using plural resources, after correcting
 * the current time by the offset given to setTimeOffset.
 */
package com.talbevan.gossips;

import android.content.res.Resources;

public final class TimeAgoFormatter {
    private static final long MINUTE_IN_MILLIS = 60000L;
    private static final long HOUR_IN_MILLIS = 3600000L;
    private static final long DAY_IN_MILLIS = 86400000L;
    private static final long WEEK_IN_MILLIS = 604800000L;
    // 30 days
    private static final long MONTH_IN_MILLIS = 2592000000L;
    // 365 days
    private static final long YEAR_IN_MILLIS = 31536000000L;

    private final Resources resources;

    public TimeAgoFormatter(Resources resources) {
        this.resources = resources;
    }

    /**
     * Subtracted from the current time before comparing; it stays 0 until setTimeOffset is called.
     */
    private long timeOffset;

    public final void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }

    public final String formatTimeAgo(long time) {
        final long inactiveTime = System.currentTimeMillis() - timeOffset - time;
        int count;
        final String timeText;
        // The largest unit strictly exceeded wins, and integer division truncates. Example: 90
        // minutes is 5,400,000 ms, over an hour but not a day, so count is 1 with the HOURS
        // plural. Exactly 60,000 ms, or a future time that gives a negative value, falls through
        // to just now.
        if (inactiveTime > YEAR_IN_MILLIS) {
            count = (int) (inactiveTime / YEAR_IN_MILLIS);
            timeText = resources.getQuantityString(Plurals.YEARS, count, count);
        } else if (inactiveTime > MONTH_IN_MILLIS) {
            count = (int) (inactiveTime / MONTH_IN_MILLIS);
            timeText = resources.getQuantityString(Plurals.MONTHS, count, count);
        } else if (inactiveTime > WEEK_IN_MILLIS) {
            count = (int) (inactiveTime / WEEK_IN_MILLIS);
            timeText = resources.getQuantityString(Plurals.WEEKS, count, count);
        } else if (inactiveTime > DAY_IN_MILLIS) {
            count = (int) (inactiveTime / DAY_IN_MILLIS);
            timeText = resources.getQuantityString(Plurals.DAYS, count, count);
        } else if (inactiveTime > HOUR_IN_MILLIS) {
            count = (int) (inactiveTime / HOUR_IN_MILLIS);
            timeText = resources.getQuantityString(Plurals.HOURS, count, count);
        } else if (inactiveTime > MINUTE_IN_MILLIS) {
            count = (int) (inactiveTime / MINUTE_IN_MILLIS);
            timeText = resources.getQuantityString(Plurals.MINUTES, count, count);
        } else {
            timeText = resources.getString(StringIds.JUST_NOW);
        }

        return timeText;
    }
}
