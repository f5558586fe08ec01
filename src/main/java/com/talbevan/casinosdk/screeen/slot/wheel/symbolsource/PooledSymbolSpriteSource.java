/*
 * Reuses holders through thirty FIFO queues indexed by symbol id, so ids must lie in 0 to 29. get
 * takes a released holder with the same id when one exists. Otherwise it builds a new holder that
 * knows this pool.
 */
package com.talbevan.casinosdk.screeen.slot.wheel.symbolsource;

import com.talbevan.casinosdk.screeen.slot.wheel.holder.PooledSymbolSpriteHolder;
import com.talbevan.casinosdk.screeen.slot.wheel.holder.SymbolSpriteHolder;

import java.util.LinkedList;
import java.util.Queue;

public class PooledSymbolSpriteSource extends BaseSymbolSpriteHolderSource implements SymbolSpriteHolderSource {

	private Queue<SymbolSpriteHolder>[] freeHoldersQueues = new Queue[30];

	public PooledSymbolSpriteSource() {
		for (int i = 0; i < 30; i++) {
			freeHoldersQueues[i] = new LinkedList<SymbolSpriteHolder>();
		}
	}

	@Override
	protected SymbolSpriteHolder createSymbolSpriteHolder() {
		PooledSymbolSpriteHolder holder = new PooledSymbolSpriteHolder();
		holder.setPooledSymbolSpriteSource(this);
		return holder;
	}

	@Override
	public SymbolSpriteHolder get(int symbolId) {
		SymbolSpriteHolder holder = freeHoldersQueues[symbolId].poll();
		// A reused holder keeps its sprites and spin flag, but comes back detached with position
		// 0.
		return holder == null ? super.get(symbolId) : holder;
	}

	public void release(PooledSymbolSpriteHolder holder) {
		freeHoldersQueues[holder.getSymbolId()].add(holder);
	}
}
