/*
 * Stand-in for Play billing's ConsumeResponseListener (not the real library).
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
