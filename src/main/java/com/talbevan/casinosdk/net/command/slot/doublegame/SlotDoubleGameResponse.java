/*
 * Message entity tagged SLOT_DOUBLE_GAME_RESP holding a state and a list of card bytes. Unlike the
 * other slot messages here, state is declared and annotated as int rather than byte.
 */
package com.talbevan.casinosdk.net.command.slot.doublegame;

import com.obvovia.serialize.Entity;
import com.talbevan.casinosdk.net.command.EntityMeta;
import com.obvovia.serialize.Member;

import java.util.List;

@Entity(id = EntityMeta.Entity.SLOT_DOUBLE_GAME_RESP)
public class SlotDoubleGameResponse {
	
	@Member(id = 1, type = int.class)
	private int state;
	@Member(id = 2, type = Byte.class)
	private List<Byte> cards;
	public List<Byte> getCards() {
		return cards;
	}
	public int getState() {
		return state;
	}
	public void setCards(List<Byte> cards) {
		this.cards = cards;
	}
	public void setState(int state) {
		this.state = state;
	}
	
	
	
}
