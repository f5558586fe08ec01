package org.andengine.opengl.c;

/**
 * Stand-in for AndEngine's ITexture (obfuscated name org.andengine.opengl.c.a_2).
 */
public interface a_2 {
    /** load */
    void f();
}
