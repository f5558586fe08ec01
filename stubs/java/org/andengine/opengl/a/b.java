package org.andengine.opengl.a;

import android.graphics.Typeface;

/**
 * Stand-in for AndEngine's FontFactory (obfuscated name org.andengine.opengl.a.b).
 */
public class b {
    /** create */
    public static a_2 a(final c pFontManager, final org.andengine.opengl.c.e pTextureManager, final Typeface pTypeface,
            final float pSize, final int pColor) {
        return new a_2(pSize);
    }
}
