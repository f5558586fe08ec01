package org.andengine.d.i;

/**
 * Stand-in for AndEngine's IModifier (obfuscated name org.andengine.d.i.e).
 */
public interface e<T> {
    void reset();

    boolean isFinished();

    boolean isAutoUnregisterWhenFinished();

    void setAutoUnregisterWhenFinished(boolean pAutoUnregisterWhenFinished);

    e<T> deepCopy();

    float getSecondsElapsed();

    float getDuration();

    float onUpdate(float pSecondsElapsed, T pItem);

    void addModifierListener(g<T> pModifierListener);

    boolean removeModifierListener(g<T> pModifierListener);
}
