package com.talbevan.gossips;

import com.talbevan.mmeet.R;

/** Background colours a new post can take. */
public final class ColorIds {
    public static final int palette_1 = R.color.palette_1;
    public static final int palette_2 = R.color.palette_2;
    public static final int palette_3 = R.color.palette_3;
    public static final int palette_4 = R.color.palette_4;
    public static final int palette_5 = R.color.palette_5;
    public static final int palette_6 = R.color.palette_6;
    public static final int palette_7 = R.color.palette_7;
    public static final int palette_8 = R.color.palette_8;
    public static final int palette_9 = R.color.palette_9;
    public static final int palette_10 = R.color.palette_10;
}
