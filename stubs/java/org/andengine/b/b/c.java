package org.andengine.b.b;

/**
 * Stand-in for AndEngine's IUpdateHandler (obfuscated name org.andengine.b.b.c): called once per
 * frame with the seconds since the last frame.
 */
public interface c {
    void onUpdate(float pSecondsElapsed);

    void reset();
}
