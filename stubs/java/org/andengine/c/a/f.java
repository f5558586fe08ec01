package org.andengine.c.a;

/**
 * Stand-in for AndEngine's IEntityModifier (obfuscated name org.andengine.c.a.f).
 */
public interface f extends org.andengine.d.i.e<org.andengine.c.b_2> {
    f deepCopy_2();
}
