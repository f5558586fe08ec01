package com.talbevan.casinosdk.net.command.slot.doublegame;

import com.obvovia.serialize.Entity;
import com.obvovia.serialize.Member;
import com.talbevan.casinosdk.net.command.EntityMeta;

/**
 * Takes (true) or declines (false) the offered double game.
 */
@Entity(id = EntityMeta.Entity.SLOT_DOUBLE_GAME_REQ)
public class SlotDoubleGameRequest {
	@Member(id = 1, type = boolean.class)
	private boolean playDoubleGame;

	public boolean isPlayDoubleGame() {
		return playDoubleGame;
	}

	public void setPlayDoubleGame(boolean playDoubleGame) {
		this.playDoubleGame = playDoubleGame;
	}
}
