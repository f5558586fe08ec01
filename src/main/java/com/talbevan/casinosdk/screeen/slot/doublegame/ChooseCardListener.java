/*
 * Callback told the index of the card the player picked.
 */
package com.talbevan.casinosdk.screeen.slot.doublegame;

public interface ChooseCardListener {

    public void onChooseCard(int index);

}
