/*
 * Tracks the per-line bet and the number of lines, derives the total bet as their product, saves
 * both to the app's SharedPreferences and notifies SlotBetListener objects. setCurrentBet and
 * setCurrentLinesCount each recompute the total, save, then notify, in that order. loadState goes
 * through those same setters, so loading also saves twice and fires both events.
 */
package com.talbevan.casinosdk.entity;

import android.content.SharedPreferences;

import com.talbevan.casinosdk.Main;
import com.talbevan.casinosdk.game.SlotBetListener;

import java.util.ArrayList;
import java.util.List;

public class Bet {
    /**
     * Bet and lines start at 1, but currentSumBet stays 0 until a setter or loadState runs
     * calcCurrentSumBet.
     */
    private int currentBet = 1;
    private int currentLinesCount = 1;
    private int currentSumBet;
    private int maxBet;
    private int maxLinesCount;

    private List<SlotBetListener> slotBetListeners = new ArrayList<>();

    /**
     * Example: 3 lines at a bet of 5 → total 15.
     */
    private void calcCurrentSumBet() {
        currentSumBet = currentLinesCount * currentBet;
    }

    public void addSlotBetListener(SlotBetListener l) {
        slotBetListeners.add(l);
    }

    public int getCurrentBet() {
        return currentBet;
    }

    public int getCurrentLinesCount() {
        return currentLinesCount;
    }

    public int getCurrentSumBet() {
        return currentSumBet;
    }

    public int getMaxBet() {
        return maxBet;
    }

    public int getMaxLinesCount() {
        return maxLinesCount;
    }

    /**
     * The bet is applied before the line count. The first save and the onChangeBet event therefore
     * see the new bet with the old line count, and the second setter corrects it.
     */
    public void loadState() {
        SharedPreferences p = Main.get().getSharedPreferences();
        System.out.println("bet: currentBet " + currentBet + " " + p.contains("currentBet"));
        System.out.println("bet: currentLinesCount " + currentLinesCount + " " + p.contains("currentLinesCount"));

        // Missing keys fall back to the current fields, so with nothing stored the defaults of 1
        // and 1 are kept.
        int b = p.getInt("currentBet", currentBet);
        int l = p.getInt("currentLinesCount", currentLinesCount);
        setCurrentBet(b);
        setCurrentLinesCount(l);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * the logged contains checks already see both keys.
     */
    public void saveState() {
        SharedPreferences p = Main.get().getSharedPreferences();
        SharedPreferences.Editor e = p.edit();

        e.putInt("currentBet", currentBet);
        e.putInt("currentLinesCount", currentLinesCount);

        e.apply();
        System.out.println("bet: currentBet " + currentBet + " " + p.contains("currentBet"));
        System.out.println("bet: currentLinesCount " + currentLinesCount + " " + p.contains("currentLinesCount"));

    }

    /**
     * Stores the value as given; maxBet is not consulted here.
     */
    public void setCurrentBet(int currentBet) {
        this.currentBet = currentBet;
        calcCurrentSumBet();
        saveState();
        for(int i = 0; i < slotBetListeners.size(); i++) {
            slotBetListeners.get(i).onChangeBet(currentBet, currentSumBet);
        }
    }

    public void setCurrentLinesCount(int currentLinesCount) {
        this.currentLinesCount = currentLinesCount;
        calcCurrentSumBet();
        saveState();
        for(int i = 0; i < slotBetListeners.size(); i++) {
            slotBetListeners.get(i).onChangeLinesCount(currentLinesCount, currentSumBet);
        }
    }

    /**
     * Overwrites the derived total without changing bet or lines; the next call to either setter
     * recomputes it.
     */
    public void setCurrentSumBet(int currentSumBet) {
        this.currentSumBet = currentSumBet;
    }

    public void setMaxBet(int maxBet) {
        this.maxBet = maxBet;
    }

    public void setMaxLinesCount(int maxLinesCount) {
        this.maxLinesCount = maxLinesCount;
    }
}
