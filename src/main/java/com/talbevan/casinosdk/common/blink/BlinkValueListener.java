package com.talbevan.casinosdk.common.blink;

/**
 * Receives the blink value, from 0 to 1 and back, and the end of the blink.
 */
public interface BlinkValueListener {
    void onChangeBlinkValue(float value);

    void onFinishBlink();
}
