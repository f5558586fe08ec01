package com.talbevan.casinosdk.net.command.slot;

import com.obvovia.serialize.Entity;
import com.obvovia.serialize.Member;

/**
 * Carries the bet and the bet count as int members 1 and 2.
 */
@Entity(id = 3)
public class SlotSpinRequest {
	@Member(id = 1, type = int.class)
	private int bet;
	@Member(id = 2, type = int.class)
	private int betCount;
	
	public int getBet() {
		return bet;
	}

	public int getBetCount() {
		return betCount;
	}

	public void setBet(int bet) {
		this.bet = bet;
	}

	public void setBetCount(int betCount) {
		this.betCount = betCount;
	}
	
	
}
