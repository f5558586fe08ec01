// Stand-in for InMobi's product type codes (ad SDK, not served).
package com.inmobi.commons.analytics.events;

public enum ProductType {
    INAPP(1),
    SUBSCRIPTION(2),
    INVALID(0);

    private final int value;

    ProductType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
