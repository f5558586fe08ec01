/*
 * Wraps an Android SoundPool for the b_2 base class. The pool is created with a caller-chosen
 * stream limit (5 by default) on the music stream and reports finished loads back to this object.
 * d maps pool sound ids to a_2 objects. Removal drops the mapping, and a load finishing with
 * status 0 calls g() on the matching object.
 */
package org.andengine.a.c;

import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseArray;

import org.andengine.a.b_2;
import org.andengine.a.c.a.a;

public final class c extends b_2<a_2> implements SoundPool.OnLoadCompleteListener {
	private final SoundPool c;

	private final SparseArray<a_2> d = new SparseArray<a_2>();

	public c() {
		this(5);
	}

	public c(final int pMaxSimultaneousStreams) {
		super();
		this.c = new SoundPool(pMaxSimultaneousStreams, AudioManager.STREAM_MUSIC, 0);

		this.c.setOnLoadCompleteListener(this);
	}

	final SoundPool b() {
		return this.c;
	}

	@Override
	public final void a() {
		// Base cleanup runs before the pool is released.
		super.a();
		this.c.release();
	}

	@Override
	public final boolean a(final a_2 pSound) {
		final boolean removed = super.a(pSound);

		if (removed) {
			this.d.remove(pSound.f());
		}
		return removed;
	}

	@Override
	public final synchronized void onLoadComplete(final SoundPool pSoundPool, final int pSoundID, final int pStatus) {
		if (pStatus == 0) {
			final a_2 sound = this.d.get(pSoundID);

			if (sound == null) {
				throw new a("Unexpected soundID: '" + pSoundID + "'.");
			}

			sound.g();
		}
	}
}
