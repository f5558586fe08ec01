package org.andengine.c.a;

import org.andengine.c.b_2;

/**
 * Stand-in for AndEngine's FadeInModifier (obfuscated name org.andengine.c.a.d): alpha 0 to 1.
 */
public class d extends h {
    public d(final float pDuration, final g pEntityModifierListener) {
        super(pDuration, pEntityModifierListener);
    }

    @Override
    protected void onSetValue(final b_2 pItem, final float pSecondsElapsed) {
        pItem.setAlpha(pSecondsElapsed / getDuration());
    }

    @Override
    public f deepCopy_2() {
        return new d(getDuration(), entityModifierListener);
    }
}
