/*
 * Animates a CasinoSprite between shown and hidden with slide and fade modifiers that init builds
 * once. show and hide register the matching modifier, and its listener sets SHOW or HIDE on start
 * and VISIBLE or INVISIBLE on finish, then unregisters both. show can also schedule a delayed hide
 * on a shared executor. Call the setters, then init, before show or hide.
 */
package com.talbevan.casinosdk.common.visibility;

import com.talbevan.casinosdk.CasinoSprite;
import com.talbevan.casinosdk.Main;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.andengine.c.a.g;
import org.andengine.c.b_2;
import org.andengine.d.i.e;

public class AnimatedVisibleStateModifier {

    /**
     * inProgress marks a running animation, and visible is what the sprite is set to, so HIDE
     * keeps the sprite shown until its animation ends.
     */
    public enum VisibilityState {
        VISIBLE(false, true),
        INVISIBLE(false, false),
        SHOW(true, true),
        HIDE(true, true);

        boolean inProgress;
        boolean visible;

        private VisibilityState(boolean inProgress, boolean visible) {
            this.inProgress = inProgress;
            this.visible = visible;
        }
    }

    ScheduledFuture<?> scheduledFuture;

    /**
     * Read only when init builds the modifiers, as are side and fade, so later changes need
     * another init.
     */
    private float durationSeconds = 0.3f;

    CasinoSprite sprite;
    private Side side;
    /**
     * Null means no fade, and any other value turns fading on, since init passes fadeOut TRUE for
     * hide and FALSE for show whatever this holds.
     */
    private Boolean fade;

    private CompositeModifier showModifier;
    private CompositeModifier hideModifier;
    private Integer autoHideDelay;

    /**
     * Set it before init to start hidden, because init reads it for the slide directions and the
     * sprite's first visibility.
     */
    VisibilityState visibilityState = VisibilityState.VISIBLE;

    static class EntityModifierListener implements g {
        final AnimatedVisibleStateModifier owner;
        private VisibilityState restVisibilityState;
        private VisibilityState processVisibilityState;

        EntityModifierListener(AnimatedVisibleStateModifier owner, VisibilityState processVisibilityState, VisibilityState restVisibilityState) {
            this.owner = owner;
            this.processVisibilityState = processVisibilityState;
            this.restVisibilityState = restVisibilityState;
        }

        @Override
        public void onModifierStarted(e<b_2> pModifier, b_2 pItem) {
            owner.visibilityState = this.processVisibilityState;
            changeSpriteVisible();
        }

        @Override
        public void onModifierFinished(e<b_2> pModifier, b_2 pItem) {
            owner.visibilityState = this.restVisibilityState;
            changeSpriteVisible();
            owner.unregister();
        }

        private void changeSpriteVisible() {
            owner.sprite.setVisible(owner.visibilityState.visible);
        }
    }

    private ModifierBuilder defaultBuilder() {
        return new ModifierBuilder()
                .setSprite(sprite)
                .setDurationSeconds(durationSeconds)
                .setHideSide(side)
                .setFadeOut(fade);
    }

    /**
     * Only SHOW and HIDE leave a modifier on the sprite; settled states have nothing to remove.
     */
    private void resetIfInProgress() {
        if (visibilityState.inProgress) {
            unregister();
        }
    }

    final void unregister() {
        unregisterModifier(showModifier);
        unregisterModifier(hideModifier);
    }

    private void unregisterModifier(CompositeModifier modifier) {
        sprite.unregisterEntityModifier(modifier);
    }

    public VisibilityState getVisibilityState() {
        return visibilityState;
    }

    /**
     * Synchronized, as the update thread and touches may both call it. Does nothing when
     * already hidden or hiding. Otherwise it cancels a pending auto-hide and stops a running show
     * first.
     */
    public synchronized void hide() {
        if (visibilityState != VisibilityState.INVISIBLE && visibilityState != VisibilityState.HIDE) {
            resetAutoHide();
            resetIfInProgress();
            this.visibilityState = VisibilityState.HIDE;

            hideModifier.reset();
            sprite.registerEntityModifier(hideModifier);
        }
    }

    public void init() {

        EntityModifierListener showListener = new EntityModifierListener(this, VisibilityState.SHOW, VisibilityState.VISIBLE);
        EntityModifierListener hideListener = new EntityModifierListener(this, VisibilityState.HIDE, VisibilityState.INVISIBLE);


        // Slide ends are fixed here from the sprite's current position, which is taken as its
        // place in the starting state. From VISIBLE, hide slides away from that position and show
        // slides back to it.
        this.hideModifier = defaultBuilder()
                .setTargetPosition(!this.visibilityState.visible)
                .setEntityModifierListener(hideListener)
                .setFadeOut(fade != null ? Boolean.TRUE : null)
                .build();

        this.showModifier = defaultBuilder()
                .setTargetPosition(this.visibilityState.visible)
                .setEntityModifierListener(showListener)
                .setFadeOut(fade != null ? Boolean.FALSE : null)
                .build();

        // With side and fade both null, the modifiers are empty and no listener is attached, so
        // show or hide leave the state at SHOW or HIDE.
        this.sprite.setVisible(visibilityState.visible);
    }
    
    public void resetAutoHide() {
        if (scheduledFuture != null) {
            // false does not interrupt a task that is already running, so a hide it has already
            // posted to the update thread still happens.
            scheduledFuture.cancel(false);
            scheduledFuture = null;
        }
    }

    public void runAutoHide() {
        resetAutoHide();

        // autoHideDelay is unboxed here, so it must be non-null. The delay is in whole seconds.
        // The hide itself runs on the engine's update thread, which runs the modifiers.
        scheduledFuture = Main.EXECUTOR_SERVICE.schedule(new Runnable() {
            @Override
            public void run() {
                sprite.getScreen().engine.runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        hide();
                    }
                });
            }
        }, (int) autoHideDelay,
                TimeUnit.SECONDS);
    }

    public void runAutoHideIfConfigured() {
        if (autoHideDelay != null) {
            runAutoHide();
        }
    }

    public void setAutoHideDelay(Integer autoHideDelay) {
        this.autoHideDelay = autoHideDelay;
    }

    public void setDurationSeconds(float durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    public void setFade(Boolean fade) {
        this.fade = fade;
    }

    public void setSide(Side side) {
        this.side = side;
    }

    public void setSprite(CasinoSprite sprite) {
        this.sprite = sprite;
    }

    public void setVisibilityState(VisibilityState visibilityState) {
        this.visibilityState = visibilityState;
    }

    /**
     * No state guard: from VISIBLE it replays the show, from SHOW it restarts, and from HIDE it
     * drops the hide and starts the show from its fixed start. Each call restarts the auto-hide
     * timer when a delay is set.
     */
    public synchronized void show() {
        resetIfInProgress();

        this.visibilityState = VisibilityState.SHOW;

        showModifier.reset();
        sprite.registerEntityModifier(showModifier);
        runAutoHideIfConfigured();
    }

}
