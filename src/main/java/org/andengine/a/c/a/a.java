/*
 * An org.andengine.d.g.b subclass, optionally carrying a message; c throws it.
 */
package org.andengine.a.c.a;

@SuppressWarnings("serial")
public class a extends org.andengine.d.g.b {

	public a() {

	}

	public a(final String pMessage) {
		super(pMessage);
	}
}
