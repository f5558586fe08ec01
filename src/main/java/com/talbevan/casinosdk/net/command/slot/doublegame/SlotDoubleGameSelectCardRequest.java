package com.talbevan.casinosdk.net.command.slot.doublegame;

import com.obvovia.serialize.Entity;
import com.obvovia.serialize.Member;
import com.talbevan.casinosdk.net.command.EntityMeta;

/**
 * The card the player picks in the double game, 1 to 4.
 */
@Entity(id = EntityMeta.Entity.SLOT_DOUBLE_SEL_CARD_REQ)
public class SlotDoubleGameSelectCardRequest {
	@Member(id = 1, type = byte.class)
	private byte card;

	public byte getCard() {
		return card;
	}

	public void setCard(byte card) {
		this.card = card;
	}
}
