/*
 * Supplies one tile region from the image named by key.
 */
package com.talbevan.casinosdk.common.texture;

import org.andengine.opengl.c.c.b;

public interface TiledTextureSource {

	b get(int x, int y, int w, int h, String key);

}
