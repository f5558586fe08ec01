/*
 * Card ranks in order from TWO to A, followed by the special ranks. Ordinals double as indexes
 * into an image grid four columns wide.
 */
package com.talbevan.casinosdk.entity.poker;

public enum CardRank {
    TWO,
    THREE,
    FOUR,
    FIVE,
    SIX,
    SEVEN,
    EIGHT,
    NINE,
    TEN,
    J,
    Q,
    K,
    A,
    JOKER,
    MAD_TWO,
    @Deprecated
    HOLD;

    /**
     * Indexes values() by ordinal, so 0 → TWO. An index outside 0–15 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static CardRank valueOf(int cardId) {
        return values()[cardId];
    }

    /**
     * Example: Q has ordinal 10 → column 10%4 = 2, row 10/4 = 2.
     */
    public final int getImageCol() {
        return this.ordinal() % 4;
    }

    public final int getImageRow() {
        return this.ordinal() / 4;
    }
}
