package org.andengine.opengl.c.c;

/**
 * Stand-in for AndEngine's ITextureRegion (obfuscated name org.andengine.opengl.c.c.b).
 */
public interface b {
    /** getTexture */
    org.andengine.opengl.c.a_2 a();

    /** getWidth */
    float b();

    /** getHeight */
    float c();
}
