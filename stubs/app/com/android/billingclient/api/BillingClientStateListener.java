/*
 * Stand-in for Google Play Billing 3.x: the listener of the same name.
 */
package com.android.billingclient.api;

import java.util.List;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
