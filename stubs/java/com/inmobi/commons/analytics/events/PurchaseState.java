// Stand-in for InMobi's purchase state codes (ad SDK, not served).
package com.inmobi.commons.analytics.events;

public enum PurchaseState {
    PURCHASED(1),
    REFUNDED(2),
    FAILED(3),
    INVALID(0);

    private final int value;

    PurchaseState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
