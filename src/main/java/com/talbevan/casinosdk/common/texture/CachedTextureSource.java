/*
 * Memoizes BaseTextureSource by path; entries are never removed, and cacheTextureRegion just
 * preloads one.
 */
package com.talbevan.casinosdk.common.texture;

import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.andengine.opengl.c.c.b;

public class CachedTextureSource extends BaseTextureSource {

	private ConcurrentMap<String, org.andengine.opengl.c.c.b> texturesCache = new ConcurrentHashMap<String, org.andengine.opengl.c.c.b>();

	public void cacheTextureRegion(String path) {
		get(path);
	}

	@Override
	public b get(String path) {
		if (!texturesCache.containsKey(path)) {
			Log.i("S2W", "Load texture to cache: " + path);

			b textureRegion = super.get(path);
			// Two threads that miss at once may both load, but putIfAbsent keeps the first region,
			// so every caller gets that one object.
			texturesCache.putIfAbsent(path, textureRegion);
		}

		return texturesCache.get(path);
	}
}
