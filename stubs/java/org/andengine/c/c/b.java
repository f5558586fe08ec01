package org.andengine.c.c;

/**
 * Stand-in for AndEngine's IOnAreaTouchListener (obfuscated name org.andengine.c.c.b).
 */
public interface b {
    boolean onAreaTouched(org.andengine.input.a.a_2 pSceneTouchEvent, d pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY);
}
