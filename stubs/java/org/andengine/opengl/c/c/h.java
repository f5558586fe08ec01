package org.andengine.opengl.c.c;

/**
 * Stand-in for AndEngine's TiledTextureRegion (obfuscated name org.andengine.opengl.c.c.h): a
 * rectangle of a texture cut into equal tiles.
 */
public class h extends f implements c {
    private h(final org.andengine.opengl.c.a_2 pTexture, final float pX, final float pY, final float pTileWidth,
            final float pTileHeight) {
        super(pTexture, pX, pY, pTileWidth, pTileHeight);
    }

    /** create */
    public static h a(final org.andengine.opengl.c.a_2 pTexture, final int pTextureX, final int pTextureY,
            final int pTextureWidth, final int pTextureHeight, final int pTileColumns, final int pTileRows,
            final boolean pRotated) {
        return new h(pTexture, pTextureX, pTextureY, (float) pTextureWidth / pTileColumns, (float) pTextureHeight / pTileRows);
    }
}
