package org.andengine.c.a;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.andengine.c.b_2;
import org.andengine.d.i.g;

/**
 * Stand-in for AndEngine's BaseEntityModifier (the fork's name is not used by the project): runs
 * for its duration on the entity's clock, tells its listeners when it starts and finishes, and
 * unregisters itself when finished unless told otherwise.
 */
public abstract class h implements f {
    private final float duration;
    private final List<g<b_2>> modifierListeners = new CopyOnWriteArrayList<g<b_2>>();
    protected final org.andengine.c.a.g entityModifierListener;
    private float secondsElapsed;
    private boolean started;
    private boolean finished;
    private boolean autoUnregisterWhenFinished = true;

    protected h(final float pDuration, final org.andengine.c.a.g pEntityModifierListener) {
        duration = pDuration;
        entityModifierListener = pEntityModifierListener;
        if (pEntityModifierListener != null) {
            modifierListeners.add(pEntityModifierListener);
        }
    }

    /** Sets the item to its state after the given seconds of this modifier. */
    protected abstract void onSetValue(b_2 pItem, float pSecondsElapsed);

    @Override
    public float onUpdate(final float pSecondsElapsed, final b_2 pItem) {
        if (finished) {
            return 0;
        }
        if (!started) {
            started = true;
            for (g<b_2> listener : modifierListeners) {
                listener.onModifierStarted(this, pItem);
            }
        }
        final float used = Math.min(pSecondsElapsed, duration - secondsElapsed);
        secondsElapsed += used;
        onSetValue(pItem, secondsElapsed);
        if (secondsElapsed >= duration) {
            finished = true;
            for (g<b_2> listener : modifierListeners) {
                listener.onModifierFinished(this, pItem);
            }
        }
        return used;
    }

    @Override
    public void reset() {
        secondsElapsed = 0;
        started = false;
        finished = false;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public boolean isAutoUnregisterWhenFinished() {
        return autoUnregisterWhenFinished;
    }

    @Override
    public void setAutoUnregisterWhenFinished(final boolean pAutoUnregisterWhenFinished) {
        autoUnregisterWhenFinished = pAutoUnregisterWhenFinished;
    }

    @Override
    public org.andengine.d.i.e<b_2> deepCopy() {
        return deepCopy_2();
    }

    @Override
    public float getSecondsElapsed() {
        return secondsElapsed;
    }

    @Override
    public float getDuration() {
        return duration;
    }

    @Override
    public void addModifierListener(final g<b_2> pModifierListener) {
        modifierListeners.add(pModifierListener);
    }

    @Override
    public boolean removeModifierListener(final g<b_2> pModifierListener) {
        return modifierListeners.remove(pModifierListener);
    }
}
