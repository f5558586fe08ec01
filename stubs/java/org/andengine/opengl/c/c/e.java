package org.andengine.opengl.c.c;

import android.graphics.Rect;

/**
 * Stand-in for the engine fork's nine-patch texture region (obfuscated name
 * org.andengine.opengl.c.c.e).
 */
public class e extends f {
    public e(final org.andengine.opengl.c.a_2 pTexture, final int pWidth, final int pHeight, final Rect pStretch,
            final Rect pPadding) {
        super(pTexture, 0, 0, pWidth, pHeight);
    }
}
