package org.andengine.c.e;

/**
 * Stand-in for AndEngine's ButtonSprite (obfuscated name org.andengine.c.e.a_2): a touch going down
 * presses it, and going up while pressed calls its click listener with the local position. An
 * enabled button takes every touch on it.
 */
public class a_2 extends d {
    private boolean enabled = true;
    private boolean pressed;
    private int currentTileIndex;
    private b onClickListener;

    public a_2(final float pX, final float pY, final org.andengine.opengl.c.c.b pNormalTextureRegion,
            final org.andengine.opengl.c.c.b pPressedTextureRegion, final org.andengine.opengl.d.e pVertexBufferObjectManager) {
        super(pX, pY, pNormalTextureRegion, pVertexBufferObjectManager);
    }

    public a_2(final float pX, final float pY, final org.andengine.opengl.c.c.c pTiledTextureRegion,
            final org.andengine.opengl.d.e pVertexBufferObjectManager) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
    }

    @Override
    public boolean onAreaTouched(final org.andengine.input.a.a_2 pSceneTouchEvent, final float pTouchAreaLocalX,
            final float pTouchAreaLocalY) {
        if (!enabled) {
            pressed = false;
        } else if (pSceneTouchEvent.e() == android.view.MotionEvent.ACTION_DOWN) {
            pressed = true;
        } else if (pSceneTouchEvent.e() == android.view.MotionEvent.ACTION_UP && pressed) {
            pressed = false;
            if (onClickListener != null) {
                onClickListener.onClick(this, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        }
        return true;
    }

    public void setCurrentTileIndex(final int pTileIndex) {
        currentTileIndex = pTileIndex;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean pEnabled) {
        enabled = pEnabled;
    }

    public void setOnClickListener(final b pOnClickListener) {
        onClickListener = pOnClickListener;
    }
}
