package org.andengine.c.a;

import org.andengine.c.b_2;

/**
 * Stand-in for the engine fork's endless rotation (obfuscated name org.andengine.c.a.i): turns the
 * entity one full circle a second and never finishes.
 */
public class i extends h {
    public i(final g pEntityModifierListener) {
        super(Float.POSITIVE_INFINITY, pEntityModifierListener);
    }

    @Override
    protected void onSetValue(final b_2 pItem, final float pSecondsElapsed) {
        pItem.setRotation(pSecondsElapsed * 360 % 360);
    }

    @Override
    public f deepCopy_2() {
        return new i(entityModifierListener);
    }
}
