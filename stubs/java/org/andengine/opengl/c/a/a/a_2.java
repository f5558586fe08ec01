package org.andengine.opengl.c.a.a;

import android.graphics.Bitmap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.andengine.opengl.c.a.a.a.c;

/**
 * Stand-in for AndEngine's BitmapTextureAtlas (obfuscated name org.andengine.opengl.c.a.a.a_2):
 * once loaded, it decodes each of its sources into a plain bitmap, also those added later.
 */
public class a_2 implements org.andengine.opengl.c.a.a_2<c> {
    private final List<c> sources = new CopyOnWriteArrayList<c>();
    private final List<Bitmap> bitmaps = new CopyOnWriteArrayList<Bitmap>();
    private boolean loaded;

    public a_2(final org.andengine.opengl.c.e pTextureManager, final int pWidth, final int pHeight) {
    }

    @Override
    public synchronized void a(final c pTextureAtlasSource, final int pTextureX, final int pTextureY) {
        sources.add(pTextureAtlasSource);
        if (loaded) {
            bitmaps.add(pTextureAtlasSource.onLoadBitmap());
        }
    }

    /** the sources' files */
    @Override
    public String toString() {
        return sources.toString();
    }

    @Override
    public synchronized void f() {
        if (!loaded) {
            loaded = true;
            for (c source : sources) {
                bitmaps.add(source.onLoadBitmap());
            }
        }
    }
}
