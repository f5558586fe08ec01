/*
 * Result of a slot spin: the winning line and highlighted symbol arrays, the last win amount and
 * the last win that was above zero.
 */
package com.talbevan.casinosdk.entity;

public class SlotWin {
    private int[] winLines;
    private int[] lightSymbols;
    private int lastWin;
    private int lastPositiveWin;

    public int getLastPositiveWin() {
        return lastPositiveWin;
    }

    public int getLastWin() {
        return lastWin;
    }

    public int[] getLightSymbols() {
        return lightSymbols;
    }

    public int[] getWinLines() {
        return winLines;
    }

    public void setLastPositiveWin(int lastPositiveWin) {
        this.lastPositiveWin = lastPositiveWin;
    }

    /**
     * Only a positive amount also updates lastPositiveWin. Example: setLastWin(50) then
     * setLastWin(0) → lastWin 0, lastPositiveWin stays 50.
     */
    public void setLastWin(int lastWin) {
        this.lastWin = lastWin;
        if (lastWin > 0) {
            this.lastPositiveWin = lastWin;
        }
    }

    public void setLightSymbols(int[] lightSymbols) {
        this.lightSymbols = lightSymbols;
    }

    public void setWinLines(int[] winLines) {
        this.winLines = winLines;
    }

}
