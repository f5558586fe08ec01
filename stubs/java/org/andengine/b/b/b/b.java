package org.andengine.b.b.b;

/**
 * Stand-in for AndEngine's TimerHandler (obfuscated name org.andengine.b.b.b.b). Built without an
 * interval, it calls its callback on every frame.
 */
public class b implements org.andengine.b.b.c {
    private final a timerCallback;

    public b(final a timerCallback) {
        this.timerCallback = timerCallback;
    }

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        timerCallback.onTimePassed(this);
    }

    @Override
    public void reset() {
    }
}
