package org.andengine.c.c;

/**
 * Stand-in for AndEngine's ITouchArea (obfuscated name org.andengine.c.c.d).
 */
public interface d {
    boolean contains(float pX, float pY);

    float[] convertSceneToLocalCoordinates(float pX, float pY);

    boolean onAreaTouched(org.andengine.input.a.a_2 pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);
}
