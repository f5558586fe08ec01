package org.andengine.a.c;

/**
 * Stand-in for AndEngine's Sound (obfuscated name org.andengine.a.c.a_2): a sound id of the
 * SoundPool.
 */
public class a_2 implements org.andengine.a.c_2 {
    private int soundID;

    /** getSoundID */
    public int f() {
        return soundID;
    }

    /** setLoaded */
    public void g() {
    }

    @Override
    public void c() {
    }

    @Override
    public void d() {
    }
}
