package org.andengine.c.a;

import org.andengine.c.b_2;

/**
 * Stand-in for AndEngine's MoveModifier (obfuscated name org.andengine.c.a.j): moves the entity
 * in a straight line at even speed.
 */
public class j extends h {
    private final float fromX;
    private final float toX;
    private final float fromY;
    private final float toY;

    public j(final float pDuration, final float pFromX, final float pToX, final float pFromY, final float pToY,
            final g pEntityModifierListener) {
        super(pDuration, pEntityModifierListener);
        fromX = pFromX;
        toX = pToX;
        fromY = pFromY;
        toY = pToY;
    }

    @Override
    protected void onSetValue(final b_2 pItem, final float pSecondsElapsed) {
        final float part = pSecondsElapsed / getDuration();
        pItem.setPosition(fromX + (toX - fromX) * part, fromY + (toY - fromY) * part);
    }

    @Override
    public f deepCopy_2() {
        return new j(getDuration(), fromX, toX, fromY, toY, entityModifierListener);
    }
}
