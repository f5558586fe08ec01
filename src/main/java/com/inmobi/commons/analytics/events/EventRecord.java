/*
 * Mutable holder for one analytics event, named at construction, with fields for session, purchase
 * and custom key/value data. Purchase status and product type arrive as ints and are mapped onto
 * PurchaseState and ProductType constants, with INVALID as the fallback; their getters turn them
 * back into ints. The session tasks reuse general fields: the session id goes in sku and the
 * session start time in receiptTime.
 */
package com.inmobi.commons.analytics.events;

public final class EventRecord {

    private long startTime;
    private double price;
    /**
     * Null until setStatus runs; getStatus then reports INVALID's value.
     */
    private PurchaseState status;
    /**
     * Null until setType runs; getType then reports INVALID's value.
     */
    private ProductType type;
    private String sku;
    private String token;
    private String signature;
    private String productId;
    private int quantity;
    private String transactionId;
    /**
     * The session tasks store a timestamp here: the session start time on start, the current epoch
     * seconds on end.
     */
    private long duration;
    private String currency;
    private long endTime;
    private long receiptTime;
    private String payload;
    private String itemName;
    private String itemType;
    private String appVersion;
    private String sdkVersion;
    private String eventName;
    /**
     * key and value are assigned together only by setKeyValue, so they are either both null or
     * both non-blank.
     */
    private String key;
    private String value;
    private String packageName;
    private String purchaseToken;
    private String deviceId;

    /**
     * The session tasks pass "ss" for a session start and "es" for a session end.
     */
    public EventRecord(final String eventName) {
        this.eventName = eventName;
    }

    public final String getEventName() {
        return eventName;
    }

    public final void setStartTime(final long value) {
        startTime = value;
    }

    public final void setProductId(final String value) {
        productId = value;
    }

    public final void setQuantity(final int value) {
        quantity = value;
    }

    public final void setDuration(final long value) {
        duration = value;
    }

    public final void setCurrency(final String value) {
        currency = value;
    }

    public final String getCurrency() {
        return currency;
    }

    public final void setEndTime(final long value) {
        endTime = value;
    }

    public final void setTransactionId(final String value) {
        transactionId = value;
    }

    /**
     * Compares the int with each known state's value in turn; any int matching none of PURCHASED,
     * REFUNDED or FAILED becomes INVALID instead of raising an error.
     */
    public final void setStatus(final int value) {
        if (PurchaseState.PURCHASED.getValue() == value) {
            status = PurchaseState.PURCHASED;
        } else if (PurchaseState.REFUNDED.getValue() == value) {
            status = PurchaseState.REFUNDED;
        } else if (PurchaseState.FAILED.getValue() == value) {
            status = PurchaseState.FAILED;
        } else {
            status = PurchaseState.INVALID;
        }
    }

    public final void setReceiptTime(final long value) {
        receiptTime = value;
    }

    /**
     * Same fallback as setStatus: an int matching neither INAPP nor SUBSCRIPTION is stored as
     * INVALID.
     */
    public final void setType(final int value) {
        if (ProductType.INAPP.getValue() == value) {
            type = ProductType.INAPP;
        } else if (ProductType.SUBSCRIPTION.getValue() == value) {
            type = ProductType.SUBSCRIPTION;
        } else {
            type = ProductType.INVALID;
        }
    }

    public final void setSignature(final String value) {
        signature = value;
    }

    public final void setPrice(final double value) {
        price = value;
    }

    public final void setToken(final String value) {
        token = value;
    }

    public final void setSku(final String value) {
        sku = value;
    }

    public final void setPayload(final String value) {
        payload = value;
    }

    public final String getPayload() {
        return payload;
    }

    public final String getProductId() {
        return productId;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final double getPrice() {
        return price;
    }

    public final String getTransactionId() {
        return transactionId;
    }

    public final long getDuration() {
        return duration;
    }

    public final int getQuantity() {
        return quantity;
    }

    /**
     * An unset status and an unknown one both come back as INVALID's int, so callers cannot tell
     * them apart.
     */
    public final int getStatus() {
        return (status == null) ? PurchaseState.INVALID.getValue() : status.getValue();
    }

    public final int getType() {
        return (type == null) ? ProductType.INVALID.getValue() : type.getValue();
    }

    public final String getToken() {
        return token;
    }

    public final String getSku() {
        return sku;
    }

    public final void setItemName(final String value) {
        itemName = value;
    }

    public final void setAppVersion(final String value) {
        appVersion = value;
    }

    public final void setSdkVersion(final String value) {
        sdkVersion = value;
    }

    public final String getItemName() {
        return itemName;
    }

    public final String getAppVersion() {
        return appVersion;
    }

    public final String getSdkVersion() {
        return sdkVersion;
    }

    public final void setItemType(final String value) {
        itemType = value;
    }

    public final String getItemType() {
        return itemType;
    }

    public final void setPackageName(final String value) {
        packageName = value;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final void setPurchaseToken(final String value) {
        purchaseToken = value;
    }

    public final String getPurchaseToken() {
        return purchaseToken;
    }

    public final void setDeviceId(final String value) {
        deviceId = value;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    /**
     * Ignores the pair if either is null or blank after trimming, e.g. (" ", "x") leaves any
     * earlier key and value in place; accepted strings are stored untrimmed.
     */
    public final void setKeyValue(final String key, final String value) {
        if ((key != null && value != null)
                && (!"".equals(key.trim()) && !"".equals(value.trim()))) {
            this.key = key;
            this.value = value;
        }
    }

    public final String getKey() {
        return key;
    }

    public final String getValue() {
        return value;
    }

    public final String getSignature() {
        return signature;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final long getReceiptTime() {
        return receiptTime;
    }
}
