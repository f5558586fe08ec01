package org.andengine.c.a;

import org.andengine.c.b_2;
import org.andengine.d.i.e;

/**
 * Stand-in for the engine fork's do-nothing entity modifier listener (obfuscated name
 * org.andengine.c.a.k).
 */
public class k implements g {
    @Override
    public void onModifierStarted(final e<b_2> pModifier, final b_2 pItem) {
    }

    @Override
    public void onModifierFinished(final e<b_2> pModifier, final b_2 pItem) {
    }
}
