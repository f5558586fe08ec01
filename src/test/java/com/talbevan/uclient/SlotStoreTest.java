package com.talbevan.uclient;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SlotStoreTest {
    @Test
    public void skipsSlotsUsedOnThreeDaysAndTheCurrentOne() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("slots", Context.MODE_PRIVATE);
        prefs.edit().putString("1", "1/2/3").putString("2", "5/6").commit();
        SlotStore store = new SlotStore(prefs);
        assertEquals(0, store.getSucceeded());
        assertEquals(2, store.nextIndex(0));
        assertEquals(2, store.nextIndex(1));
        store.recordUse(2);
        assertEquals(3, store.nextIndex(0));
        store.setSucceeded(2);
        assertEquals(0, store.nextIndex(2));
        assertEquals(2, store.getSucceeded());
    }
}
