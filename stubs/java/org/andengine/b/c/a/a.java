package org.andengine.b.c.a;

/**
 * Stand-in for AndEngine's IResolutionPolicy (obfuscated package org.andengine.b.c.a).
 */
public interface a {
}
