package com.talbevan.gossips;

import com.talbevan.mmeet.R;

/** "n units ago" texts. */
public final class Plurals {
    public static final int YEARS = R.plurals.years;
    public static final int MONTHS = R.plurals.months;
    public static final int WEEKS = R.plurals.weeks;
    public static final int DAYS = R.plurals.days;
    public static final int HOURS = R.plurals.hours;
    public static final int MINUTES = R.plurals.minutes;
}
