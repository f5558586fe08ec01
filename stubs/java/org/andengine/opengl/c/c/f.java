package org.andengine.opengl.c.c;

/**
 * Stand-in for AndEngine's TextureRegion (obfuscated name org.andengine.opengl.c.c.f): a rectangle
 * of a texture.
 */
public class f implements b {
    private final org.andengine.opengl.c.a_2 texture;
    private final float x;
    private final float y;
    private final float width;
    private final float height;

    public f(final org.andengine.opengl.c.a_2 pTexture, final float pX, final float pY, final float pWidth, final float pHeight) {
        texture = pTexture;
        x = pX;
        y = pY;
        width = pWidth;
        height = pHeight;
    }

    @Override
    public org.andengine.opengl.c.a_2 a() {
        return texture;
    }

    @Override
    public float b() {
        return width;
    }

    @Override
    public float c() {
        return height;
    }
}
