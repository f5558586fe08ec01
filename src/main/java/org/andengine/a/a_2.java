/*
 * Once d() sets flag b, each later a(), c() or d() call runs b() first through e().
 */
package org.andengine.a;

public abstract class a_2 implements c_2 {
	private boolean b;
	private d<? extends c_2> a;

	protected d<? extends c_2> a() {
		this.e();

		return this.a;
	}

	protected abstract void b();

	@Override
	public void c() {
		this.e();
	}

	@Override
	public void d() {
		this.e();

		this.b = true;
	}

	protected final void e() {
		if (this.b) {
			this.b();
		}
	}
}
