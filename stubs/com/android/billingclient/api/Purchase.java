/*
 * Stand-in for Play billing's Purchase (not the real library).
 */
package com.android.billingclient.api;

public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String packageName;
    private final String purchaseToken;
    private final String orderId;
    boolean acknowledged;

    Purchase(String packageName, String purchaseToken, String orderId) {
        this.packageName = packageName;
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Always PURCHASED here; the real class can also report PENDING.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
