package org.andengine.opengl.c.a.a.a;

import android.graphics.Bitmap;

/**
 * Stand-in for AndEngine's IBitmapTextureAtlasSource (obfuscated name
 * org.andengine.opengl.c.a.a.a.c).
 */
public interface c {
    /** getTextureWidth */
    int c();

    /** getTextureHeight */
    int d();

    /** The image, or null when it can't be read. */
    Bitmap onLoadBitmap();
}
