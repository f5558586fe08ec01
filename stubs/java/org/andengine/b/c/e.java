package org.andengine.b.c;

/**
 * Stand-in for AndEngine's ScreenOrientation (obfuscated name org.andengine.b.c.e).
 */
public enum e {
    LANDSCAPE_FIXED
}
