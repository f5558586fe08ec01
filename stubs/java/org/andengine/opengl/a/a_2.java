package org.andengine.opengl.a;

/**
 * Stand-in for AndEngine's Font (obfuscated name org.andengine.opengl.a.a_2). No glyphs are
 * rendered; texts take their line height from its size.
 */
public class a_2 {
    private final float size;

    public a_2(final float pSize) {
        size = pSize;
    }

    public float getSize() {
        return size;
    }

    /** load: there is no glyph texture to load. */
    public void b() {
    }
}
