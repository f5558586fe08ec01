package org.andengine.d.i;

/**
 * Stand-in for AndEngine's IModifierListener (obfuscated name org.andengine.d.i.g).
 */
public interface g<T> {
    void onModifierStarted(e<T> pModifier, T pItem);

    void onModifierFinished(e<T> pModifier, T pItem);
}
