/*
 * The store behind the Google Play Billing stand-in (not part of the billing API): the products
 * the stand-in is given, the purchases the account holds, and the purchase the next purchase flow
 * ends with. It starts empty and unpaid; only a test's own calls (addProduct, ownPurchase,
 * ownAcknowledgedPurchase, setNextPurchase) put products or purchases in it. It keeps which purchases were acknowledged or
 * consumed.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandInStore {

    private static final Map<String, SkuDetails> products = new LinkedHashMap<>();
    private static final List<Purchase> purchases = new ArrayList<>();
    private static final List<String> consumed = new ArrayList<>();
    private static String nextPurchaseToken;

    private StandInStore() {
    }

    /** A product of the type ("subs" / "inapp") the store sells. */
    public static synchronized void addProduct(String type, String sku) {
        products.put(type + "|" + sku, new SkuDetails(sku, type));
    }

    /** A purchase the account already holds, not yet acknowledged. */
    public static synchronized void ownPurchase(String type, String sku, String purchaseToken, String accountId) {
        purchases.add(new Purchase(type, sku, purchaseToken, Purchase.PurchaseState.PURCHASED, accountId));
    }

    /**
     * A purchase the account holds that was acknowledged already (bought and delivered before, on
     * another install): only a restore brings it to this one.
     */
    public static synchronized void ownAcknowledgedPurchase(String type, String sku, String purchaseToken, String accountId) {
        Purchase p = new Purchase(type, sku, purchaseToken, Purchase.PurchaseState.PURCHASED, accountId);
        p.acknowledged = true;
        purchases.add(p);
    }

    /** The next purchase flow ends with a purchase of its product under this token. */
    public static synchronized void setNextPurchase(String purchaseToken) {
        nextPurchaseToken = purchaseToken;
    }

    public static synchronized boolean isAcknowledged(String purchaseToken) {
        Purchase p = find(purchaseToken);
        return p != null && p.acknowledged;
    }

    public static synchronized boolean isConsumed(String purchaseToken) {
        return consumed.contains(purchaseToken);
    }

    public static synchronized void reset() {
        products.clear();
        purchases.clear();
        consumed.clear();
        nextPurchaseToken = null;
    }

    static synchronized SkuDetails product(String type, String sku) {
        return products.get(type + "|" + sku);
    }

    static synchronized List<Purchase> owned(String type) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase p : purchases) {
            if (p.type.equals(type)) {
                list.add(p);
            }
        }
        return list;
    }

    static synchronized Purchase takeNextPurchase(SkuDetails details, String accountId) {
        if (nextPurchaseToken == null || details == null) {
            return null;
        }
        Purchase p = new Purchase(details.getType(), details.getSku(), nextPurchaseToken, Purchase.PurchaseState.PURCHASED, accountId);
        nextPurchaseToken = null;
        purchases.add(p);
        return p;
    }

    static synchronized boolean acknowledge(String purchaseToken) {
        Purchase p = find(purchaseToken);
        if (p == null) {
            return false;
        }
        p.acknowledged = true;
        return true;
    }

    /** A consumed purchase leaves the account, so its product can be bought again. */
    static synchronized boolean consume(String purchaseToken) {
        Purchase p = find(purchaseToken);
        if (p == null) {
            return false;
        }
        purchases.remove(p);
        consumed.add(purchaseToken);
        return true;
    }

    private static Purchase find(String purchaseToken) {
        for (Purchase p : purchases) {
            if (p.getPurchaseToken().equals(purchaseToken)) {
                return p;
            }
        }
        return null;
    }
}
