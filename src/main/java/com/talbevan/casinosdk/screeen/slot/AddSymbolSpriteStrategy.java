package com.talbevan.casinosdk.screeen.slot;

/**
 * Implementations decide how addSymbol adds a symbol sprite.
 */
public interface AddSymbolSpriteStrategy {

    /**
     * Adds a symbol sprite.
     */
    void addSymbol();

}
