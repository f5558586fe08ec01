/*
 * Message entity tagged SLOT_DOUBLE_SEL_CARD_RESP carrying a card list, a single card byte, the
 * won credits and three balance ints as members 1 to 6. All accessors store and return values
 * unchanged.
 */
package com.talbevan.casinosdk.net.command.slot.doublegame;

import com.obvovia.serialize.Entity;
import com.talbevan.casinosdk.net.command.EntityMeta;
import com.obvovia.serialize.Member;

import java.util.List;

@Entity(id = EntityMeta.Entity.SLOT_DOUBLE_SEL_CARD_RESP)
public class SlotDoubleGameSelectCardResponse {
	/**
	 * The annotation names the element class Byte for this list. The single card below is a
	 * primitive byte, so an unset card reads as 0.
	 */
	@Member(id = 1, type = Byte.class)
	private List<Byte> cards;
	@Member(id = 2, type = byte.class)
	private byte card;
	@Member(id = 3, type = int.class)
	private int winCredits;
	
	@Member(id = 4, type = int.class)
	private int currentCreditBalance;
	@Member(id = 5, type = int.class)
	private int currentMoneyBalance;
	@Member(id = 6, type = int.class)
	private int remainingCredits;
	
	
	
	public byte getCard() {
		return card;
	}
	public List<Byte> getCards() {
		return cards;
	}
	public int getCurrentCreditBalance() {
		return currentCreditBalance;
	}
	public int getCurrentMoneyBalance() {
		return currentMoneyBalance;
	}
	public int getRemainingCredits() {
		return remainingCredits;
	}
	public int getWinCredits() {
		return winCredits;
	}
	public void setCard(byte card) {
		this.card = card;
	}
	public void setCards(List<Byte> cards) {
		this.cards = cards;
	}
	public void setCurrentCreditBalance(int currentCreditBalance) {
		this.currentCreditBalance = currentCreditBalance;
	}
	public void setCurrentMoneyBalance(int currentMoneyBalance) {
		this.currentMoneyBalance = currentMoneyBalance;
	}
	public void setRemainingCredits(int remainingCredits) {
		this.remainingCredits = remainingCredits;
	}
	public void setWinCredits(int winCredits) {
		this.winCredits = winCredits;
	}
	
	/**
	 * Includes only cards, card and winCredits; the three balance members are omitted from the
	 * text.
	 */
	@Override
	public String toString() {
		return "SlotDoubleGameSelectCardResponse{" +
				"cards=" + cards +
				", card=" + card +
				", winCredits=" + winCredits +
				'}';
	}
}
