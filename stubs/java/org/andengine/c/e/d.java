package org.andengine.c.e;

/**
 * Stand-in for AndEngine's Sprite (obfuscated name org.andengine.c.e.d): an entity the size of its
 * texture region, and a touch area that contains the scene points over it while it and its
 * parents are visible.
 */
public class d extends org.andengine.c.a_2 implements org.andengine.c.c.d {
    private final org.andengine.opengl.c.c.b textureRegion;

    public d(final float pX, final float pY, final org.andengine.opengl.c.c.b pTextureRegion,
            final org.andengine.opengl.d.e pVertexBufferObjectManager) {
        super(pX, pY);
        textureRegion = pTextureRegion;
        setSize(pTextureRegion.b(), pTextureRegion.c());
    }

    public org.andengine.opengl.c.c.b getTextureRegion() {
        return textureRegion;
    }

    @Override
    public boolean contains(final float pX, final float pY) {
        final float[] local = convertSceneToLocalCoordinates(pX, pY);
        return isVisibleInTree() && local[0] >= 0 && local[1] >= 0 && local[0] < getWidth() && local[1] < getHeight();
    }

    @Override
    public boolean onAreaTouched(final org.andengine.input.a.a_2 pSceneTouchEvent, final float pTouchAreaLocalX,
            final float pTouchAreaLocalY) {
        return false;
    }

    /** Only mirrors the drawing, so there is nothing to keep. */
    public void setFlippedHorizontal(final boolean pFlippedHorizontal) {
    }
}
