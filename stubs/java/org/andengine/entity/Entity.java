package org.andengine.entity;

/**
 * Stand-in for AndEngine's Entity under its plain name, the same type as the obfuscated
 * org.andengine.c.a_2.
 */
public class Entity extends org.andengine.c.a_2 {
}
