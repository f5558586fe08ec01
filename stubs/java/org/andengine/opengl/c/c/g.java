package org.andengine.opengl.c.c;

/**
 * Stand-in for AndEngine's TextureRegionFactory (obfuscated name org.andengine.opengl.c.c.g).
 */
public class g {
    /** createFromSource: adds the source to the atlas and returns its region there */
    public static <T extends org.andengine.opengl.c.a.a.a.c> f a(final org.andengine.opengl.c.a.a_2<T> pTextureAtlas,
            final T pTextureAtlasSource, final int pTextureX, final int pTextureY) {
        pTextureAtlas.a(pTextureAtlasSource, pTextureX, pTextureY);
        return new f(pTextureAtlas, pTextureX, pTextureY, pTextureAtlasSource.c(), pTextureAtlasSource.d());
    }
}
