/*
 * Allows one card choice per round: chooseCard passes the first positive index on to the double
 * game and ignores later calls until reset sets the stored index back to 0.
 */
package com.talbevan.casinosdk.screeen.slot.doublegame;

public class DoubleGamePlay {

    private DoubleGame doubleGame;

    private int chosenCardIndex;

    public DoubleGamePlay(DoubleGame doubleGame) {
        this.doubleGame = doubleGame;
    }

    public void chooseCard(int index) {
        // 0 means nothing is chosen yet, so index 0 itself is never accepted; chooseCard(3)
        // followed by chooseCard(2) forwards only 3.
        if (chosenCardIndex != 0) {
            return;
        }
        if (index > 0) {
            chosenCardIndex = index;

            doubleGame.chooseCard(index);
        }
    }

    public void reset() {
        chosenCardIndex = 0;
    }
}
