/*
 * Holds a player's gold, credit and remaining credit, and tells registered BalanceListener objects
 * when credit is spent, added or refused. Only decCredits and incCredits fire events; the setters
 * change values without notifying anyone.
 */
package com.talbevan.casinosdk.entity;

import com.talbevan.casinosdk.game.BalanceListener;

import java.util.ArrayList;
import java.util.List;

public class Balance {
    private int gold;
    private int credit;
    private int remainingCredit;
    private List<BalanceListener> balanceListeners = new ArrayList<>();

    /**
     * Called before credit is reduced, so each listener, in registration order, gets the credit as
     * it was before the deduction.
     */
    private void notifyOnDecBalance(int sum) {
        for (int i = 0; i < balanceListeners.size(); i++) {
            balanceListeners.get(i).onDecBalance(sum, credit);
        }
    }

    private void notifyOnIncBalance(int sum) {
        for (int i = 0; i < balanceListeners.size(); i++) {
            balanceListeners.get(i).onIncBalance(sum, credit);
        }
    }

    private void notifyOnNotEnoughBalance(int sum) {
        for (int i = 0; i < balanceListeners.size(); i++) {
            balanceListeners.get(i).onNotEnoughBalance(sum, credit);
        }
    }

    public void addBalanceListener(BalanceListener l) {
        balanceListeners.add(l);
    }

    /**
     * Example: credit 10, count 4 → listeners get (4, 10), credit becomes 6, returns true. With
     * count 12 → onNotEnoughBalance(12, 10), credit stays 10, returns false.
     */
    public boolean decCredits(int count) {
        boolean s = credit >= count;
        if (s) {
            notifyOnDecBalance(count);
            credit -= count;
        } else {
            notifyOnNotEnoughBalance(count);
        }
        return s;
    }

    public int getCredit() {
        return credit;
    }

    public int getGold() {
        return gold;
    }

    public int getRemainingCredit() {
        return remainingCredit;
    }

    /**
     * Listeners also see the credit before the addition. Example: credit 6, count 4 → listeners
     * get (4, 6), and the method returns 10.
     */
    public int incCredits(int count) {
        notifyOnIncBalance(count);
        return credit += count;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setRemainingCredit(int remainingCredit) {
        this.remainingCredit = remainingCredit;
    }

}
