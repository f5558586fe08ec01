/*
 * Turns frame time into a blink value: update advances a period clock and passes sin(π·t/period),
 * which rises from 0 to 1 and back, to the listener. After count whole periods it calls stop,
 * which resets and sends onFinishBlink.
 */
package com.talbevan.casinosdk.common.blink;

public abstract class BaseSinusValueChanger {

    protected BlinkValueListener blinkValueListener;

    protected float currentTimeOfPeriod;

    protected float onePeriodTime;

    protected int finishedCount;

    protected int count;

    protected float value;

    public void reset() {
        finishedCount = 0;
        currentTimeOfPeriod = 0;
    }

    public void setBlinkValueListener(BlinkValueListener blinkValueListener) {
        this.blinkValueListener = blinkValueListener;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setOnePeriodTime(float onePeriodTime) {
        this.onePeriodTime = onePeriodTime;
    }

    public void stop() {
        reset();
        blinkValueListener.onFinishBlink();
    }

    protected void update(float pSecondsElapsed) {
        currentTimeOfPeriod += pSecondsElapsed;
        // Time past the end of a period is dropped rather than carried over, and a count of 0
        // stops on the first update.
        if (currentTimeOfPeriod > onePeriodTime) {
            currentTimeOfPeriod = 0;
            finishedCount += 1;
        }
        if (finishedCount >= count) {
            stop();
        } else {
            float value = (float) Math.sin((float) (Math.PI * currentTimeOfPeriod / onePeriodTime));
            blinkValueListener.onChangeBlinkValue(value);
        }
    }

}
