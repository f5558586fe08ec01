package org.andengine.opengl.c.a;

/**
 * Stand-in for AndEngine's ITextureAtlas (obfuscated name org.andengine.opengl.c.a.a_2).
 */
public interface a_2<T> extends org.andengine.opengl.c.a_2 {
    /** addTextureAtlasSource */
    void a(T pTextureAtlasSource, int pTextureX, int pTextureY);
}
