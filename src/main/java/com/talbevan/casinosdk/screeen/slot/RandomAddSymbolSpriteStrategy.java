/*
 * Implements the symbol-adding strategy: addSymbol does no work, and setParentSprite only stores
 * the sprite it is given in a field.
 */
package com.talbevan.casinosdk.screeen.slot;

import com.talbevan.casinosdk.CasinoSprite;

public class RandomAddSymbolSpriteStrategy implements AddSymbolSpriteStrategy {

    private CasinoSprite parentSprite;

    @Override
    public void addSymbol() {
    }

    public void setParentSprite(CasinoSprite parentSprite) {
        this.parentSprite = parentSprite;
    }
}
