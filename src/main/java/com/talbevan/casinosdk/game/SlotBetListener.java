/*
 * Receives the new per-line bet or line count plus the resulting total bet.
 */
package com.talbevan.casinosdk.game;

public interface SlotBetListener {
    void onChangeBet(int newBet, int newSumBet);
    void onChangeLinesCount(int newlinesCount, int newSumBet);
}
