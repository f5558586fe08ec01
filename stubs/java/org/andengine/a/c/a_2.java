package org.andengine.a.c;

/**
 * Stand-in for AndEngine's Sound (obfuscated name org.andengine.a.c.a_2): a sound id of the
 * SoundPool and whether it has loaded.
 */
public class a_2 implements org.andengine.a.c_2 {
    private final int soundID;
    private boolean loaded;

    public a_2(final int pSoundID) {
        soundID = pSoundID;
    }

    /** getSoundID */
    public int f() {
        return soundID;
    }

    /** setLoaded */
    public void g() {
        loaded = true;
    }

    @Override
    public void c() {
    }

    @Override
    public void d() {
    }
}
