/*
 * Supplies a symbol holder for a given symbol id.
 */
package com.talbevan.casinosdk.screeen.slot.wheel.symbolsource;

import com.talbevan.casinosdk.screeen.slot.wheel.holder.SymbolSpriteHolder;

public interface SymbolSpriteHolderSource {

	public SymbolSpriteHolder get(int symbolId);
}
