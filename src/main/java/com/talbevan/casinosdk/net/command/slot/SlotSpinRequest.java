/*
 * Carries two ints, bet and betCount, as members 1 and 2 of the SLOT_SPIN_REQ entity. The setters
 * accept any int, including zero or negative values, without checking it.
 */
package com.talbevan.casinosdk.net.command.slot;

import com.obvovia.serialize.Entity;
import com.talbevan.casinosdk.net.command.EntityMeta;
import com.obvovia.serialize.Member;

@Entity(id = EntityMeta.Entity.SLOT_SPIN_REQ)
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
