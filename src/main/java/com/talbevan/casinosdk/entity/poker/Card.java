/*
 * Builds a playing card's suit and rank from a numeric id. Ids 1 to 52 form the standard deck, and
 * 53 to 58 are jokers and MAD_TWO cards.
 */
package com.talbevan.casinosdk.entity.poker;

public class Card {
    private int id;
    private CardSuit suit;
    private CardRank rank;

    /**
     * Leaves id at 0 and suit and rank null.
     */
    public Card() {
    }

    /**
     * For ids 1–52 the suit is (id-1)/13 and the rank is (id-1)%13, both by enum order. Example:
     * id 27 → 26/13 = 2 DIAMONDS, 26%13 = 0 TWO. Id 0, negatives and ids above 58 throw.
     */
    public Card(int id) {
        this.id = id;
        if (id > 0 && id <= 52) {
            suit = CardSuit.valueOf((id - 1) / 13);
            rank = CardRank.valueOf((id - 1) % 13);
        } else if (id == 53) {
            suit = CardSuit.RED;
            rank = CardRank.JOKER;
        } else if (id == 54) {
            suit = CardSuit.BLACK;
            rank = CardRank.JOKER;
        } else if (id == 55 || id == 56) {
            suit = CardSuit.BLACK;
            rank = CardRank.MAD_TWO;
        } else if (id == 57 || id == 58) {
            suit = CardSuit.RED;
            rank = CardRank.MAD_TWO;
        } else {
            throw new IllegalArgumentException(String.format("Unknown cardId %s", id));
        }

    }

    public CardRank getRank() {
        return rank;
    }

    public CardSuit getSuit() {
        return suit;
    }

    public void setRank(CardRank rank) {
        this.rank = rank;
    }

    public void setSuit(CardSuit suit) {
        this.suit = suit;
    }

    /**
     * Appends Object.toString(), which adds the class name and hash code.
     */
    @Override
    public String toString() {
        return "Card{" +
                "id=" + id +
                ", suit=" + suit +
                ", rank=" + rank +
                "} " + super.toString();
    }
}
