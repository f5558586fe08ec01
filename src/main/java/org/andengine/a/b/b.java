/*
 * Fixes the b_2 base class to Music, with a no-argument constructor.
 */
package org.andengine.a.b;

import org.andengine.a.b_2;
import org.andengine.audio.music.Music;

public final class b extends b_2<Music> {

	public b() {
		super();
	}
}
