package com.inmobi.commons.analytics.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class EventSettingsTest {
    @Test
    public void loadReplacesEveryFlag() {
        EventSettings settings = new EventSettings();
        assertTrue(settings.isSessionEnabled());
        Map<String, Object> map = new HashMap<>();
        map.put("location", true);
        settings.loadFromMap(map);
        assertFalse(settings.isSessionEnabled());
        assertTrue(settings.isLocationEnabled());
    }
}
