/*
 * Callbacks a card field sends when its cards start rotating and when they are shown.
 */
package com.talbevan.casinosdk.screeen.slot.doublegame;

public interface CardFieldListener {

    public void onShowCards();

    public void onStartRotationCards();

}
