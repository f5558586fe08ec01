/*
 * Supplies a texture region per key; the implementations here treat the key as a path.
 */
package com.talbevan.casinosdk.common.texture;

import org.andengine.opengl.c.c.b;

public interface TextureSource {

	b get(String key);

}
