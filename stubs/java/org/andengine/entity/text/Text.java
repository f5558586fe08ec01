package org.andengine.entity.text;

/**
 * Stand-in for AndEngine's Text under its plain name, a subtype of the obfuscated
 * org.andengine.c.f.b_2 that the rest of the code uses.
 */
public class Text extends org.andengine.c.f.b_2 {
    public Text(final float pX, final float pY, final org.andengine.opengl.a.a_2 pFont, final CharSequence pText,
            final int pCharactersMaximum, final TextOptions pTextOptions,
            final org.andengine.opengl.d.e pVertexBufferObjectManager) {
        super(pX, pY, pFont, pText);
    }
}
