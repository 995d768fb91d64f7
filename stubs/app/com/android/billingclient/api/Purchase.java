/*
 * Stand-in for Google Play Billing 3.x: a purchase the stand-in store holds (StandInStore).
 */
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public BillingResult getBillingResult() {
            return billingResult;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }

    final String type;
    private final String sku;
    private final String purchaseToken;
    private final String orderId;
    private final int purchaseState;
    private final AccountIdentifiers accountIdentifiers;
    boolean acknowledged;

    /**
     * Built from separate fields; the real Purchase parses signed purchase JSON.
     */
    Purchase(String type, String sku, String purchaseToken, int purchaseState, String accountId) {
        this.type = type;
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        // The order id is made from the token; the real one comes from the JSON.
        this.orderId = "GPA." + purchaseToken;
        this.purchaseState = purchaseState;
        this.accountIdentifiers = accountId == null ? null : new AccountIdentifiers(accountId);
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }
}
