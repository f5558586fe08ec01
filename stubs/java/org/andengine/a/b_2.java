package org.andengine.a;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AndEngine's BaseAudioManager (obfuscated name org.andengine.a.b_2): the audio
 * entities it manages.
 */
public abstract class b_2<T extends c_2> implements d<T> {
    protected final List<T> audioEntities = new ArrayList<T>();

    /** releaseAll */
    public void a() {
        for (T audioEntity : audioEntities) {
            audioEntity.d();
        }
        audioEntities.clear();
    }

    /** remove */
    public boolean a(final T pAudioEntity) {
        return audioEntities.remove(pAudioEntity);
    }
}
