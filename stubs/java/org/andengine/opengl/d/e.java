package org.andengine.opengl.d;

/**
 * Stand-in for AndEngine's VertexBufferObjectManager (obfuscated name org.andengine.opengl.d.e):
 * nothing is drawn, so there are no buffers to manage.
 */
public class e {
}
