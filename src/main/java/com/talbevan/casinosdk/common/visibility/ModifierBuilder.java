/*
 * Collects settings through chained setters and builds a CompositeModifier: a slide when hideSide
 * is set and a fade when fadeOut is set, both given the same duration and listener. Slide ends are
 * read from the sprite during build, so set the sprite and place it first.
 */
package com.talbevan.casinosdk.common.visibility;

import com.talbevan.casinosdk.CasinoSprite;

import org.andengine.c.a.d;
import org.andengine.c.a.e;
import org.andengine.c.a.f;
import org.andengine.c.a.g;
import org.andengine.c.a.j;

public class ModifierBuilder {

    private Side hideSide;
    /**
     * Slides in when setTargetPosition is never called.
     */
    private boolean targetPosition = true;
    private float durationSeconds;
    private Boolean fadeOut;
    private g entityModifierListener;
    private CasinoSprite sprite;

    private f createFadeModifier() {
        // fadeOut is unboxed here, and build calls this only when it is non-null.
        return fadeOut ? new e(durationSeconds, entityModifierListener) :
                        new d(durationSeconds, entityModifierListener);
    }

    private f createMoveModifier() {
        float fromX;
        float fromY;
        float toX;
        float toY;

        // true slides from the offset spot to the current position, and false slides from the
        // current position to it. For example, x 100, width 50 and a side x of 1 give 150 to 100
        // when true and 100 to 150 when false.
        if (targetPosition) {
            fromX = sprite.getX() + hideSide.getX()*sprite.getWidth();
            fromY = sprite.getY() + hideSide.getY()*sprite.getHeight();
            toX = sprite.getX();
            toY = sprite.getY();
        } else {
            fromX = sprite.getX();
            fromY = sprite.getY();
            toX = sprite.getX() + hideSide.getX()*sprite.getWidth();
            toY = sprite.getY() + hideSide.getY()*sprite.getHeight();
        }

        return
                new j(durationSeconds,
                        fromX, toX,
                        fromY, toY,
                        entityModifierListener);
    }

    public CompositeModifier build() {
        CompositeModifier m = new CompositeModifier();

        // With neither hideSide nor fadeOut, the result has no children.
        if (hideSide != null) {
            m.addEntityModifier(createMoveModifier());
        }

        if (fadeOut != null) {
            m.addEntityModifier(createFadeModifier());
        }

        return m;
    }

    public ModifierBuilder setDurationSeconds(float durationSeconds) {
        this.durationSeconds = durationSeconds;
        return this;
    }

    public ModifierBuilder setEntityModifierListener(g entityModifierListener) {
        this.entityModifierListener = entityModifierListener;
        return this;
    }

    public ModifierBuilder setFadeOut(Boolean fadeOut) {
        this.fadeOut = fadeOut;
        return this;
    }

    public ModifierBuilder setHideSide(Side hideSide) {
        this.hideSide = hideSide;
        return this;
    }

    public ModifierBuilder setSprite(CasinoSprite sprite) {
        this.sprite = sprite;
        return this;
    }

    public ModifierBuilder setTargetPosition(boolean targetPosition) {
        this.targetPosition = targetPosition;
        return this;
    }
}
