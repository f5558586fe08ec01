/*
 * Three no-argument callbacks named for a spin, its server result, and stop.
 */
package com.talbevan.casinosdk.game;

public interface SlotGameListener {
    void onSpin();

    void onSpinServerResult();

    void onStop();
}
