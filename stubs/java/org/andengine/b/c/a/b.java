package org.andengine.b.c.a;

/**
 * Stand-in for the engine fork's ratio resolution policy with margins (obfuscated name
 * org.andengine.b.c.a.b). Nothing is drawn, so the 800 x 480 scene fills the surface and both
 * margins are 0.
 */
public class b implements a {
    /** vertical offset in scene units */
    public float a() {
        return 0;
    }

    /** horizontal offset in scene units */
    public float b() {
        return 0;
    }
}
