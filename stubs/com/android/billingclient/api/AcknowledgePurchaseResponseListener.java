/*
 * Stand-in for Play billing's AcknowledgePurchaseResponseListener (not the real library).
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
