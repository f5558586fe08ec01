package org.andengine.opengl.c.a.a.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;

/**
 * Stand-in for AndEngine's FileBitmapTextureAtlasSource (obfuscated name
 * org.andengine.opengl.c.a.a.a.b): the image file's size, read from its header when created, and
 * its pixels when loaded. A file that can't be read gives size 0, as in AndEngine.
 */
public class b implements c {
    private final File file;
    private final int width;
    private final int height;

    private b(final File pFile, final int pWidth, final int pHeight) {
        file = pFile;
        width = pWidth;
        height = pHeight;
    }

    /** create */
    public static b a(final File pFile) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pFile.getPath(), options);
        if (options.outWidth <= 0) {
            Log.e("AndEngine", "Failed loading Bitmap in FileBitmapTextureAtlasSource. File: " + pFile);
        }
        return new b(pFile, Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    @Override
    public int c() {
        return width;
    }

    @Override
    public int d() {
        return height;
    }

    @Override
    public String toString() {
        return file.getPath();
    }

    @Override
    public Bitmap onLoadBitmap() {
        return BitmapFactory.decodeFile(file.getPath());
    }
}
