package org.andengine.c.a;

import org.andengine.c.b_2;

/**
 * Stand-in for AndEngine's FadeOutModifier (obfuscated name org.andengine.c.a.e): alpha 1 to 0.
 */
public class e extends h {
    public e(final float pDuration, final g pEntityModifierListener) {
        super(pDuration, pEntityModifierListener);
    }

    @Override
    protected void onSetValue(final b_2 pItem, final float pSecondsElapsed) {
        pItem.setAlpha(1 - pSecondsElapsed / getDuration());
    }

    @Override
    public f deepCopy_2() {
        return new e(getDuration(), entityModifierListener);
    }
}
