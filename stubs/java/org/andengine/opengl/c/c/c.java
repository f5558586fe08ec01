package org.andengine.opengl.c.c;

/**
 * Stand-in for AndEngine's ITiledTextureRegion (obfuscated name org.andengine.opengl.c.c.c): its
 * width and height are those of one tile.
 */
public interface c extends b {
}
