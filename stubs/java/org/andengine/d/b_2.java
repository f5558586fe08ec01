package org.andengine.d;

/**
 * Stand-in for AndEngine's HorizontalAlign under its obfuscated name: LEFT, CENTER and RIGHT come
 * from org.andengine.util.HorizontalAlign.
 */
public class b_2 extends org.andengine.util.HorizontalAlign {
}
