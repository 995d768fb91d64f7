package com.syvitia.paysdk.base;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Result of a product query: isOk is true for at least one product; details may be null.
 */
public interface QueryCallback {
    void onQueryResult(QueryParam param, boolean isOk, List<SkuDetails> details);
}
