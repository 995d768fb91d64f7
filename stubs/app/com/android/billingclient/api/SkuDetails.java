/*
 * Stand-in for Google Play Billing 3.x: a product of the stand-in store (StandInStore.addProduct).
 */
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "SkuDetails{" + type + ":" + sku + "}";
    }
}
