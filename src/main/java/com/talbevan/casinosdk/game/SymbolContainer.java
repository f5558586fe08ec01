/*
 * Empty class with no fields or methods.
 */
package com.talbevan.casinosdk.game;

public class SymbolContainer {
}
