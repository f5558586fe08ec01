package org.andengine.opengl.c.a.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for AndEngine's AssetBitmapTextureAtlasSource (the fork's name is not used by the
 * project): an image among the app's assets. One that can't be read gives size 0, as in AndEngine.
 */
public class a implements c {
    private final Context context;
    private final String assetPath;
    private final int width;
    private final int height;

    public a(final Context pContext, final String pAssetPath) {
        context = pContext;
        assetPath = pAssetPath;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(options);
        width = Math.max(options.outWidth, 0);
        height = Math.max(options.outHeight, 0);
    }

    private Bitmap decode(final BitmapFactory.Options pOptions) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in, null, pOptions);
        } catch (IOException e) {
            Log.e("AndEngine", "Failed loading Bitmap in AssetBitmapTextureAtlasSource. AssetPath: " + assetPath, e);
            return null;
        }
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
        return assetPath;
    }

    @Override
    public Bitmap onLoadBitmap() {
        return decode(null);
    }
}
