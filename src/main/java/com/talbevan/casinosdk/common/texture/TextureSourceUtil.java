/*
 * Reads texture files from FileUtils.dir plus "textures/" and loads each source into a new atlas
 * sized from that source.
 */
package com.talbevan.casinosdk.common.texture;

import com.talbevan.casinosdk.common.FileUtils;

import java.io.File;

import org.andengine.opengl.c.a.a.a.b;
import org.andengine.opengl.c.a.a.a.c;
import org.andengine.opengl.c.a.a.a_2;
import org.andengine.opengl.c.e;

public class TextureSourceUtil {
	public static c createBitmapTextureAtlasSource(String path) {
		// Requires createExternalDir to have set a non-null dir first; path is relative to that
		// textures folder.
		return b.a(new File(FileUtils.dir.getPath() + "/textures/" + path));
	}

	public static a_2 loadBitmapTextureAtlas(c textureSource,
			e textureManager) {

		int w = textureSource.c();
		int h = textureSource.d();

		a_2 textureAtlas = new a_2(textureManager, w, h);
		textureManager.a(textureAtlas);
		textureAtlas.a(textureSource, 0, 0);
		return textureAtlas;
	}
	
}
