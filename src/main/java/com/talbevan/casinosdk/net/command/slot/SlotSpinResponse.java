/*
 * Message entity tagged SLOT_SPIN_RESP with member ids 1 to 7: a byte state, two lists of bytes,
 * the won credits and three balance ints. All of them are exposed through getters and setters that
 * store and return values unchanged.
 */
package com.talbevan.casinosdk.net.command.slot;

import com.obvovia.serialize.Entity;
import com.talbevan.casinosdk.net.command.EntityMeta;
import com.obvovia.serialize.Member;

import java.util.List;

@Entity(id = EntityMeta.Entity.SLOT_SPIN_RESP)
public class SlotSpinResponse {
	@Member(id=1, type = byte.class)
	private byte state;
	/**
	 * For both list members the annotation gives the element class Byte, not List. The setters
	 * keep the caller's list reference, so later changes to that list show through the getters.
	 */
	@Member(id=2, type = Byte.class)
	private List<Byte> currentPosition;
	@Member(id=3, type = Byte.class)
	private List<Byte> playedLines;
	@Member(id=4, type = int.class)
	private int winCredits;
	
	
	@Member(id=5, type = int.class)
	private int currentCreditBalance;
	@Member(id=6, type = int.class)
	private int currentMoneyBalance;
	@Member(id=7, type = int.class)
	private int remainingCredits;
	
	
	
	
	public int getCurrentCreditBalance() {
		return currentCreditBalance;
	}
	public int getCurrentMoneyBalance() {
		return currentMoneyBalance;
	}
	public List<Byte> getCurrentPosition() {
		return currentPosition;
	}
	
	public List<Byte> getPlayedLines() {
		return playedLines;
	}
	public int getRemainingCredits() {
		return remainingCredits;
	}
	public byte getState() {
		return state;
	}
	public int getWinCredits() {
		return winCredits;
	}
	public void setCurrentCreditBalance(int currentCreditBalance) {
		this.currentCreditBalance = currentCreditBalance;
	}
	public void setCurrentMoneyBalance(int currentMoneyBalance) {
		this.currentMoneyBalance = currentMoneyBalance;
	}
	public void setCurrentPosition(List<Byte> currentPosition) {
		this.currentPosition = currentPosition;
	}
	public void setPlayedLines(List<Byte> playedLines) {
		this.playedLines = playedLines;
	}
	public void setRemainingCredits(int remainingCredits) {
		this.remainingCredits = remainingCredits;
	}
	public void setState(byte state) {
		this.state = state;
	}
	public void setWinCredits(int winCredits) {
		this.winCredits = winCredits;
	}
	
	/**
	 * Prints only state, the two lists and winCredits. The three balance fields are left out, so
	 * they never appear in this method's output.
	 */
	@Override
	public String toString() {
		return "SlotSpinResponse{" +
				"state=" + state +
				", currentPosition=" + currentPosition +
				", playedLines=" + playedLines +
				", winCredits=" + winCredits +
				'}';
	}
}
