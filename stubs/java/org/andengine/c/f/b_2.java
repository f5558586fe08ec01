package org.andengine.c.f;

/**
 * Stand-in for AndEngine's Text (obfuscated name org.andengine.c.f.b_2): an entity holding its
 * text, one line of its font's size high.
 */
public class b_2 extends org.andengine.c.a_2 {
    private CharSequence text;

    public b_2(final float pX, final float pY, final org.andengine.opengl.a.a_2 pFont, final CharSequence pText) {
        super(pX, pY);
        text = pText;
        setHeight(pFont.getSize());
    }

    public CharSequence getText() {
        return text;
    }

    /** setText */
    public void a(final CharSequence pText) {
        text = pText;
    }

    /** Rebuilds the fork's glyph buffers after a change: nothing to do without drawing. */
    public void h() {
    }
}
