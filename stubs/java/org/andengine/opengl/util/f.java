package org.andengine.opengl.util;

/**
 * Stand-in for AndEngine's GLState (obfuscated name org.andengine.opengl.util.f): nothing is drawn.
 */
public class f {
    /** Opens a clipped draw of the fork: nothing to do. */
    public void f() {
    }

    /** Closes it. */
    public void g() {
    }
}
