package org.andengine.c.c.a;

/**
 * Stand-in for AndEngine's IBackground (obfuscated package org.andengine.c.c.a).
 */
public interface c {
}
