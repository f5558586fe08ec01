/*
 * Callbacks from Balance. There, currentBalance is always the credit before the change.
 */
package com.talbevan.casinosdk.game;

public interface BalanceListener {
    void onDecBalance(int sum, int currentBalance);
    void onIncBalance(int sum, int currentBalance);
    void onNotEnoughBalance(int sum, int currentBalance);
}
