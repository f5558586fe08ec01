/*
 * Callbacks DoubleGame sends when it offers, starts or cancels a round, and with each round's win
 * or loss.
 */
package com.talbevan.casinosdk.screeen.slot.doublegame;

/**
 * Слушатель для{@link DoubleGame}
 */
public interface DoubleGameListener {

    public void onCancelDoubleGame();

    public void onLoseDoubleGame();

    public void onStartDoubleGame();

    public void onStartPlayDoubleGame();

    public void onWinDoubleGame(int winValue);

}
