package com.inmobi.commons.analytics.events;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EventRecordTest {
    @Test
    public void mapsCodesOntoStatesAndTypes() {
        EventRecord record = new EventRecord("pi");
        assertEquals(PurchaseState.INVALID.getValue(), record.getStatus());
        assertEquals(ProductType.INVALID.getValue(), record.getType());
        record.setStatus(PurchaseState.REFUNDED.getValue());
        record.setType(ProductType.SUBSCRIPTION.getValue());
        assertEquals(PurchaseState.REFUNDED.getValue(), record.getStatus());
        assertEquals(ProductType.SUBSCRIPTION.getValue(), record.getType());
        record.setStatus(99);
        record.setType(99);
        assertEquals(PurchaseState.INVALID.getValue(), record.getStatus());
        assertEquals(ProductType.INVALID.getValue(), record.getType());
    }

    @Test
    public void keepsAKeyValuePairOnlyWhenBothPartsAreFilled() {
        EventRecord record = new EventRecord("pi");
        record.setKeyValue("level", " 3 ");
        record.setKeyValue("level", " ");
        record.setKeyValue(null, "4");
        assertEquals("level", record.getKey());
        assertEquals(" 3 ", record.getValue());
    }
}
