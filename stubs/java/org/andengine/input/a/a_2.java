package org.andengine.input.a;

import android.view.MotionEvent;

/**
 * Stand-in for AndEngine's TouchEvent (obfuscated name org.andengine.input.a.a_2): a motion event
 * at a point of the scene.
 */
public class a_2 {
    private final float x;
    private final float y;
    private final MotionEvent motionEvent;

    public a_2(final float pX, final float pY, final MotionEvent pMotionEvent) {
        x = pX;
        y = pY;
        motionEvent = pMotionEvent;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /** getAction */
    public int e() {
        return motionEvent.getAction();
    }

    /** getMotionEvent */
    public MotionEvent j() {
        return motionEvent;
    }
}
