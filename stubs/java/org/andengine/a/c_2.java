package org.andengine.a;

/**
 * Stand-in for AndEngine's IAudioEntity (obfuscated name org.andengine.a.c_2).
 */
public interface c_2 {
    /** play */
    void c();

    /** release */
    void d();
}
