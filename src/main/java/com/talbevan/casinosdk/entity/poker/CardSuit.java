/*
 * Card suits, each with the image path for its cards. RED reuses the diamonds image and BLACK
 * reuses the spades image.
 */
package com.talbevan.casinosdk.entity.poker;

public enum CardSuit {
    SPADES("poker/cards_spades.png"),
    CLUBS("poker/cards_clubs.png"),
    DIAMONDS("poker/cards_diamonds.png"),
    HEARTS("poker/cards_hearts.png"),
    RED("poker/cards_diamonds.png"),
    BLACK("poker/cards_spades.png");

    private String imageSrc;

    CardSuit(String imageSrc) {
        this.imageSrc = imageSrc;
    }

    /**
     * By ordinal: 0 SPADES, 1 CLUBS, 2 DIAMONDS, 3 HEARTS. Card only passes 0–3 here.
     */
    public static CardSuit valueOf(int cardId) {
        return values()[cardId];
    }

    public final String getImageSrc() {
        return imageSrc;
    }
}
