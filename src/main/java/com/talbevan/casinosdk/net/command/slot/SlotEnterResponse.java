/*
 * Data holder for one serialized message tagged with the SLOT_ENTER_RESP entity id. Each field
 * carries a @Member id from 1 to 8 and is read and written only through plain getters and setters,
 * with no checks and with Java's zero values as defaults.
 */
package com.talbevan.casinosdk.net.command.slot;

import com.obvovia.serialize.Entity;
import com.talbevan.casinosdk.net.command.EntityMeta;
import com.obvovia.serialize.Member;

import java.util.List;

@Entity(id = EntityMeta.Entity.SLOT_ENTER_RESP)
public class SlotEnterResponse {
	/**
	 * A primitive byte, so an unset state reads as 0.
	 */
	@Member(id=1, type = byte.class)
	private byte state;
	@Member(id=2, type = int.class)
	private int currentCreditBalance;
	@Member(id=3, type = int.class)
	private int maxBet;
	@Member(id=4, type = boolean.class)
	private boolean doubleGame;
	/**
	 * For this list the annotation names the element class, SlotDrum, not List. The setter stores
	 * the given reference as is, so a null list stays null.
	 */
	@Member(id=5, type = SlotDrum.class)
	private List<SlotDrum> drums;
	
	
	
	@Member(id=6, type = int.class)
	private int maxCountBet;
	@Member(id=7, type = int.class)
	private int currentMoneyBalance;
	@Member(id=8, type = int.class)
	private int remainingCredits;
	
	
	
	
	
	
	public int getCurrentCreditBalance() {
		return currentCreditBalance;
	}
	public int getCurrentMoneyBalance() {
		return currentMoneyBalance;
	}
	public List<SlotDrum> getDrums() {
		return drums;
	}
	public int getMaxBet() {
		return maxBet;
	}

	public int getMaxCountBet() {
		return maxCountBet;
	}
	public int getRemainingCredits() {
		return remainingCredits;
	}
	public byte getState() {
		return state;
	}
	
	public boolean isDoubleGame() {
		return doubleGame;
	}
	public void setCurrentCreditBalance(int currentCreditBalance) {
		this.currentCreditBalance = currentCreditBalance;
	}
	public void setCurrentMoneyBalance(int currentMoneyBalance) {
		this.currentMoneyBalance = currentMoneyBalance;
	}
	public void setDoubleGame(boolean doubleGame) {
		this.doubleGame = doubleGame;
	}
	public void setDrums(List<SlotDrum> drums) {
		this.drums = drums;
	}
	public void setMaxBet(int maxBet) {
		this.maxBet = maxBet;
	}
	public void setMaxCountBet(int maxCountBet) {
		this.maxCountBet = maxCountBet;
	}
	public void setRemainingCredits(int remainingCredits) {
		this.remainingCredits = remainingCredits;
	}
	public void setState(byte state) {
		this.state = state;
	}
	

}
