package org.andengine.opengl.c.c;

/**
 * Stand-in for the engine fork's nine-patch entity (obfuscated name org.andengine.opengl.c.c.d):
 * an entity the size of its region.
 */
public class d extends org.andengine.c.a_2 {
    public d(final e pNinePatchRegion, final org.andengine.opengl.d.e pVertexBufferObjectManager) {
        setSize(pNinePatchRegion.b(), pNinePatchRegion.c());
    }
}
