/*
 * An org.andengine.d.g.b subclass with only a no-argument constructor.
 */
package org.andengine.a.a;

import org.andengine.d.g.b;

@SuppressWarnings("serial")
public final class a extends b {

	public a() {

	}
}
