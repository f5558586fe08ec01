/*
 * Runs several entity modifiers as one: each call is forwarded to every child in list order, and
 * the aggregate answers treat the group as its slowest child. Duration and elapsed time are the
 * children's maxima, and the group is finished or auto-unregistering only when every child is.
 * With no children these give 0, 0, true and true.
 */
package com.talbevan.casinosdk.common.visibility;

import java.util.ArrayList;
import java.util.List;

import org.andengine.c.a.f;
import org.andengine.c.b_2;
import org.andengine.d.i.e;
import org.andengine.d.i.g;

public class CompositeModifier implements f {
	/**
	 * Children are kept in insertion order; ModifierBuilder adds the slide before the fade.
	 */
	private List<f> entityModifiers = new ArrayList<f>(20);

	public void addEntityModifier(f em) {
		entityModifiers.add(em);
	}

	@Override
	public void addModifierListener(g<b_2> pEntityModifierListener) {
		for (int i = 0; i < entityModifiers.size(); i++) {
			entityModifiers.get(i).addModifierListener(pEntityModifierListener);
		}
	}

	@Override
	public f deepCopy_2() {
		CompositeModifier m = new CompositeModifier();
		for (int i = 0; i < entityModifiers.size(); i++) {
			m.addEntityModifier(entityModifiers.get(i).deepCopy_2());
		}
		return m;
	}

	@Override
	public e deepCopy() {
		return deepCopy_2();
	}

	@Override
	public float getDuration() {
		// For example, a 0.3 s slide beside a 0.5 s fade gives 0.5.
		float x = 0f;
		for (int i = 0; i < entityModifiers.size(); i++) {
			f em = entityModifiers.get(i);
			if (em.getDuration() > x) {
				x = em.getDuration();
			}
		}
		return x;
	}

	@Override
	public float getSecondsElapsed() {
		float x = 0f;
		for (int i = 0; i < entityModifiers.size(); i++) {
			f em = entityModifiers.get(i);
			if (em.getSecondsElapsed() > x) {
				x = em.getSecondsElapsed();
			}
		}
		return x;
	}

	@Override
	public boolean isAutoUnregisterWhenFinished() {
		boolean b = true;
		for (int i = 0; i < entityModifiers.size(); i++) {
			f em = entityModifiers.get(i);
			if (!em.isAutoUnregisterWhenFinished()) {
				b = false;
			}
		}
		return b;
	}

	@Override
	public boolean isFinished() {
		boolean b = true;
		for (int i = 0; i < entityModifiers.size(); i++) {
			f em = entityModifiers.get(i);
			if (!em.isFinished()) {
				b = false;
			}
		}
		return b;
	}

	@Override
	public float onUpdate(float pSecondsElapsed, b_2 pItem) {
		// Every child gets the full elapsed time each frame, and 0 is returned whatever the
		// children report.
		for (int i = 0; i < entityModifiers.size(); i++) {
			f em = entityModifiers.get(i);
			em.onUpdate(pSecondsElapsed, pItem);
		}
		return 0;
	}

	@Override
	public boolean removeModifierListener(
			g<b_2> pEntityModifierListener) {
		// True only if every child removed the listener.
		boolean b = true;
		for (int i = 0; i < entityModifiers.size(); i++) {
			f em = entityModifiers.get(i);
			if (!em.removeModifierListener(pEntityModifierListener)) {
				b = false;
			}
		}
		return b;
	}

	@Override
	public void reset() {
		for (int i = 0; i < entityModifiers.size(); i++) {
			f em = entityModifiers.get(i);
			em.reset();
		}
	}

	@Override
	public void setAutoUnregisterWhenFinished(boolean pAutoUnregisterWhenFinished) {
		for (int i = 0; i < entityModifiers.size(); i++) {
			f em = entityModifiers.get(i);
			em.setAutoUnregisterWhenFinished(pAutoUnregisterWhenFinished);
		}
	}

}
