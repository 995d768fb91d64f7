package com.syvitia.paysdk.core.model;

/**
 * What the app needs to acknowledge or consume a Google purchase once its server verified it.
 */
public class GoogleAckModel {
    private final String skuType;
    private final String purchaseToken;
    private final String sku;

    public GoogleAckModel(String skuType, String purchaseToken, String sku) {
        this.skuType = skuType;
        this.purchaseToken = purchaseToken;
        this.sku = sku;
    }

    public String getSkuType() {
        return skuType;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSku() {
        return sku;
    }
}
