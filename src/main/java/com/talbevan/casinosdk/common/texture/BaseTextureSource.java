/*
 * Loads a texture file on every get, with no caching: TextureSourceUtil reads the file into a
 * fresh atlas, and the returned region is built from that atlas and source with 0, 0.
 */
package com.talbevan.casinosdk.common.texture;

import android.util.Log;

import org.andengine.opengl.c.a.a.a.c;
import org.andengine.opengl.c.a.a.a_2;
import org.andengine.opengl.c.a.a.b;
import org.andengine.opengl.c.c.g;
import org.andengine.opengl.c.e;

public class BaseTextureSource implements TextureSource {
	private e textureManager;

	public BaseTextureSource() {
		// base path for all textures
		b.a("textures/");
	}
	
	@Override
	public org.andengine.opengl.c.c.b get(String path) {
		Log.i("S2W", "load texture: "+path);
		c textureSource = TextureSourceUtil.createBitmapTextureAtlasSource(path);
		a_2 textureAtlas = TextureSourceUtil.loadBitmapTextureAtlas(textureSource, textureManager);
		org.andengine.opengl.c.c.b textureRegion = g
				.a(textureAtlas, textureSource, 0, 0);
		textureRegion.a().f();
		return textureRegion;
	}
	
	/**
	 * Passed to each atlas load, so it must be set before the first get.
	 */
	public void setTextureManager(e textureManager) {
		this.textureManager = textureManager;
	}
}
