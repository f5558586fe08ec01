package org.andengine.b.a;

/**
 * Stand-in for AndEngine's Camera (obfuscated name org.andengine.b.a.a_2): the fixed 800 x 480
 * scene area.
 */
public class a_2 {
    private final float width = 800;
    private final float height = 480;

    /** getWidth */
    public float e() {
        return width;
    }

    /** getHeight */
    public float f() {
        return height;
    }
}
