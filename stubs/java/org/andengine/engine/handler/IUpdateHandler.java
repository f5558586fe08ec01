package org.andengine.engine.handler;

/**
 * Stand-in for AndEngine's IUpdateHandler under its plain name, the same type as the obfuscated
 * org.andengine.b.b.c that entities register.
 */
public interface IUpdateHandler extends org.andengine.b.b.c {
}
