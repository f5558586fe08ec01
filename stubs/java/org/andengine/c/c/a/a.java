package org.andengine.c.c.a;

/**
 * Stand-in for AndEngine's plain Background (obfuscated name org.andengine.c.c.a.a). Nothing is
 * drawn, so it holds nothing.
 */
public class a implements c {
    public a(final byte pValue) {
    }
}
