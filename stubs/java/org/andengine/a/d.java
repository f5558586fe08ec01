package org.andengine.a;

/**
 * Stand-in for AndEngine's IAudioManager (obfuscated name org.andengine.a.d).
 */
public interface d<T extends c_2> {
}
