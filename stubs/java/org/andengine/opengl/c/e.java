package org.andengine.opengl.c;

/**
 * Stand-in for AndEngine's TextureManager (obfuscated name org.andengine.opengl.c.e): loads a
 * texture at once, as there is no GL thread to wait for.
 */
public class e {
    /** loadTexture */
    public boolean a(final a_2 pTexture) {
        pTexture.f();
        return true;
    }
}
