/*
 * One reel: an array of symbol ids, sized at construction and starting as all 0, plus a stop
 * position. getSymbolIds returns the internal array itself, so callers fill and read it in place.
 */
package com.talbevan.casinosdk.game;

import java.util.Arrays;

public class Wheel {
    // id sprites to appear
    private int[] symbolIds;
    /**
     * WheelRoller treats this index into symbolIds as the place the reel must come to rest.
     */
    private int position;

    public Wheel(int symbolsCount) {
        symbolIds = new int[symbolsCount];
    }

    public int getPosition() {
        return position;
    }

    public int[] getSymbolIds() {
        return symbolIds;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String toString() {
        return "Wheel{" +
                "position=" + position +
                ", symbolIds=" + Arrays.toString(symbolIds) +
                '}';
    }
}
