package org.andengine.c.c.a;

/**
 * Stand-in for AndEngine's SpriteBackground (obfuscated name org.andengine.c.c.a.d).
 */
public class d implements c {
    private final org.andengine.c.e.d sprite;

    public d(final org.andengine.c.e.d pSprite) {
        sprite = pSprite;
    }
}
