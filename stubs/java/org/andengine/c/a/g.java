package org.andengine.c.a;

/**
 * Stand-in for AndEngine's IEntityModifierListener (obfuscated name org.andengine.c.a.g).
 */
public interface g extends org.andengine.d.i.g<org.andengine.c.b_2> {
}
