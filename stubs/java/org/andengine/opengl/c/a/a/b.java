package org.andengine.opengl.c.a.a;

import android.content.Context;

/**
 * Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory (obfuscated name
 * org.andengine.opengl.c.a.a.b).
 */
public class b {
    private static String assetBasePath = "";

    /** setAssetBasePath */
    public static void a(final String pAssetBasePath) {
        assetBasePath = pAssetBasePath;
    }

    /** createFromAsset, placed at the atlas's origin */
    public static org.andengine.opengl.c.c.f a(final a_2 pBitmapTextureAtlas, final Context pContext, final String pAssetPath) {
        return org.andengine.opengl.c.c.g.a(pBitmapTextureAtlas,
                new org.andengine.opengl.c.a.a.a.a(pContext, assetBasePath + pAssetPath), 0, 0);
    }
}
