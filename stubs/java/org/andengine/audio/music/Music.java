package org.andengine.audio.music;

/**
 * Stand-in for AndEngine's Music: nothing in the project plays one.
 */
public class Music implements org.andengine.a.c_2 {
    @Override
    public void c() {
    }

    @Override
    public void d() {
    }
}
