/*
 * Stand-in for Play billing's SkuDetails (not the real library).
 */
package com.android.billingclient.api;

public class SkuDetails {

    private final String sku;
    final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    /**
     * Only the SKU is kept. Real details also give a price and a title.
     */
    public String getSku() {
        return sku;
    }
}
