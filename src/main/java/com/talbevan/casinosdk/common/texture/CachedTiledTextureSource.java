package com.talbevan.casinosdk.common.texture;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.andengine.opengl.c.a.a.a.c;
import org.andengine.opengl.c.a.a.a_2;
import org.andengine.opengl.c.c.b;
import org.andengine.opengl.c.c.f;
import org.andengine.opengl.c.e;

public class CachedTiledTextureSource implements TiledTextureSource {
	private e textureManager;

	/**
	 * Soft references let the garbage collector drop cached entries under memory pressure. getAtlasSrc
	 * then loads the file again.
	 */
	private ConcurrentMap<String, SoftReference<AtlasSrc>> atlasMap = new ConcurrentHashMap<String, SoftReference<AtlasSrc>>();

	/**
	 * Atlases already loaded into the texture manager, reused when a dropped entry is rebuilt.
	 */
	private ConcurrentMap<String, a_2> loadedAtlasMap = new ConcurrentHashMap<String, a_2>();

	// x, y: tile column and row; w, h: number of tile columns and rows in the atlas
	@Override
	public b get(int x, int y, int w, int h, String path) {
		AtlasSrc atlasSrc = getAtlasSrc(path);

		// Tile size is the image size divided by the grid, rounded down. An image 512 wide with w
		// = 4 gives 128, and x = 2 starts at px = 256. A w or h of 0 throws ArithmeticException.
		int width = atlasSrc.textureSource.c() / w;
		int height = atlasSrc.textureSource.d() / h;
		int px = width * x;
		int py = height * y;

		// A new region is made on every call, and each one shares the cached atlas.
		f textureRegion = new f(atlasSrc.textureAtlas,
				px, py, width, height);
		return textureRegion;
	}

	private AtlasSrc getAtlasSrc(String path) {
		SoftReference<AtlasSrc> ref = atlasMap.get(path);
		if (ref != null) {
			AtlasSrc atlasSrc = ref.get();
			if (atlasSrc != null) {
				return atlasSrc;
			}
		}

		AtlasSrc atlasSrc = loadAtlasSrc(path);
		// put overwrites, so concurrent misses on one path leave whichever load finished last in
		// the map.
		atlasMap.put(path, new SoftReference<CachedTiledTextureSource.AtlasSrc>(
				atlasSrc));

		return atlasSrc;
	}

	private AtlasSrc loadAtlasSrc(String path) {
		c textureSource = TextureSourceUtil
				.createBitmapTextureAtlasSource(path);
		a_2 textureAtlas = loadedAtlasMap.get(path);
		if (textureAtlas == null) {
			textureAtlas = TextureSourceUtil.loadBitmapTextureAtlas(
					textureSource, textureManager);
			loadedAtlasMap.put(path, textureAtlas);
		}

		return new AtlasSrc(textureAtlas, textureSource);
	}
	
	/**
	 * The source is kept with the atlas because tile sizes are read from the source's dimensions.
	 */
	static class AtlasSrc {
		a_2 textureAtlas;
		c textureSource;

		AtlasSrc(a_2 textureAtlas,
				c textureSource) {

			super();
			this.textureAtlas = textureAtlas;
			this.textureSource = textureSource;
		}

	}
	
	public void setTextureManager(e textureManager) {
		this.textureManager = textureManager;
	}

}
