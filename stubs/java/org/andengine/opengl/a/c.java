package org.andengine.opengl.a;

/**
 * Stand-in for AndEngine's FontManager (the fork's name is not used by the project).
 */
public class c {
}
