package com.talbevan.casinosdk.net.command.slot;

import com.obvovia.serialize.Entity;
import com.obvovia.serialize.Member;

import java.util.List;

/**
 * One reel's strip of symbol ids, as part of SlotEnterResponse.
 */
@Entity
public class SlotDrum {
	@Member(id = 1, type = Byte.class)
	private List<Byte> symbolId;

	public List<Byte> getSymbolId() {
		return symbolId;
	}

	public void setSymbolId(List<Byte> symbolId) {
		this.symbolId = symbolId;
	}
}
