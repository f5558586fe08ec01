package com.talbevan.casinosdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talbevan.casinosdk.common.visibility.CompositeModifier;

import org.andengine.c.a_2;
import org.junit.Test;

public class CasinoRulesTest {
    @Test
    public void creditEndingFollowsRussianPlural() {
        assertEquals("", TextUtil.countedTextEnd(21));
        assertEquals("ов", TextUtil.countedTextEnd(12));
        assertEquals("ов", TextUtil.countedTextEnd(111));
        assertEquals("а", TextUtil.countedTextEnd(102));
    }

    @Test
    public void compositeFinishesWithItsLongestChild() {
        CompositeModifier composite = new CompositeModifier();
        composite.addEntityModifier(new org.andengine.c.a.d(0.3f, null));
        composite.addEntityModifier(new org.andengine.c.a.e(0.5f, null));
        a_2 entity = new a_2();
        entity.registerEntityModifier(composite);
        entity.onUpdate(0.4f);
        assertFalse(composite.isFinished());
        assertTrue(entity.unregisterEntityModifier(composite));
        entity.registerEntityModifier(composite);
        entity.onUpdate(0.2f);
        assertTrue(composite.isFinished());
        assertFalse(entity.unregisterEntityModifier(composite));
    }
}
