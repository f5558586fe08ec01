package org.andengine.c.e;

/**
 * Stand-in for AndEngine's ButtonSprite.OnClickListener (obfuscated name org.andengine.c.e.b).
 */
public interface b {
    void onClick(a_2 pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY);
}
