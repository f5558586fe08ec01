/*
 * On release, resets its position and returns itself to the pool queue for its symbol id, then
 * detaches its sprites.
 */
package com.talbevan.casinosdk.screeen.slot.wheel.holder;

import com.talbevan.casinosdk.screeen.slot.wheel.symbolsource.PooledSymbolSpriteSource;

public class PooledSymbolSpriteHolder extends SymbolSpriteHolder {

	private PooledSymbolSpriteSource pooledSymbolSpriteSource;

	@Override
	public void release() {
		position = 0;
		pooledSymbolSpriteSource.release(this);
		super.release();
	}

	public void setPooledSymbolSpriteSource(PooledSymbolSpriteSource pooledSymbolSpriteSource) {
		this.pooledSymbolSpriteSource = pooledSymbolSpriteSource;
	}

}
