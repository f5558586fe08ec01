package org.andengine.util;

import org.andengine.d.b_2;

/**
 * Stand-in for AndEngine's HorizontalAlign. Its values are of the obfuscated subtype
 * org.andengine.d.b_2, so code under either name takes them.
 */
public class HorizontalAlign {
    public static final b_2 LEFT = new b_2();
    public static final b_2 CENTER = new b_2();
    public static final b_2 RIGHT = new b_2();
}
