/*
 * Wraps the Play Billing client for one purchase at a time. startPay stores the product and order,
 * connects, queries details for that single SKU, and launches the purchase flow when a returned
 * SKU matches. The purchase listener set in initBillingClient then consumes one-time items or
 * acknowledges subscriptions, and it reports each outcome, success or failure, to
 * SdkManager.resultPay. The client is static and so shared by all instances, while connected
 * belongs to each instance. initBillingClient must run before the other public calls, which
 * otherwise throw IllegalArgumentException.
 */
package com.cy.yyjia.sdk.utils;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.cy.yyjia.sdk.center.SdkManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BillingHelper {

    /**
     * Together with orderInfo, holds the current purchase; these fields are set by startPay and
     * read later by asynchronous listeners, so a second startPay before the first finishes changes
     * what the first purchase reports.
     */
    private String productId;
    /**
     * Holds BillingClient.SkuType.INAPP or SUBS, whose values are the strings "inapp" and "subs"
     * that later code compares against.
     */
    private String productType;
    private String orderInfo;
    /**
     * True only between a successful setup callback and a service disconnect; runWhenReady uses it
     * to skip reconnecting.
     */
    private boolean connected = false;
    /**
     * Held weakly so the helper does not keep the activity alive; get() may return null once the
     * activity is collected.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Static: one client is shared by every BillingHelper, replaced by each initBillingClient call
     * and cleared by disconnectBilling.
     */
    private static BillingClient billingClient;
    private String resultCode = "0";

    public BillingHelper(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void initBillingClient(){
        final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
                // Only an OK result with a non-null list reaches handlePurchaseResult, once per
                // purchase; user cancels and errors fall to the else branch.
                if (billingResult.getResponseCode() == BillingResponseCode.OK
                        && purchases != null) {
                    for (Purchase purchase : purchases) {
                        handlePurchaseResult(purchase, billingResult.getResponseCode());
                    }
                } else{
                    // Reports the failure code with an empty package name, token and order id,
                    // since no purchase exists.
                    SdkManager.getInstance().resultPay(orderInfo, "",
                            "",productId,
                            billingResult.getResponseCode()+"",
                            "Production",
                            "",
                            productType);
                }
            }
        };
        // The billing library requires enablePendingPurchases before build; the weakly held
        // activity is dereferenced here, so it must still be alive.
        billingClient = BillingClient.newBuilder(activityRef.get())
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
    }

    /**
     * Runs the details query now if connected, or else after the connection comes up; results
     * arrive on listener.
     */
    public void querySkuDetails(final String itemType, final SkuDetailsResponseListener listener, final List<String> skuList) {
        if (billingClient == null) {
            throw new IllegalArgumentException("querySkuDetailsAsync(); error . Please call init(); first!");
        }
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()
                        .setType(itemType)
                        .setSkusList(skuList)
                        .build();
                billingClient.querySkuDetailsAsync(skuDetailsParams, listener);
            }
        });
    }

    /**
     * Throws unless both the activity and the client are present; the flow itself starts once
     * connected.
     */
    public void startPurchase(final SkuDetails skuDetails, final Activity mActivity) {
        if (mActivity == null || billingClient == null) {
            throw new IllegalArgumentException("launchBillingFlow(); error . Please call init(); first!");
        }
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .build();
                billingClient.launchBillingFlow(mActivity, purchaseParams);
            }
        });
    }

    /**
     * When not connected, the runnable is deferred to the setup callback and runs only if setup
     * returns OK.
     */
    private void runWhenReady(Runnable runnable) {
        if (connected) {
            runnable.run();
        } else {
            connectBilling(runnable);
        }
    }

    /**
     * Each call starts a new connection attempt; onBillingSetup is called after the runnable,
     * whatever the result.
     */
    private void connectBilling(final Runnable runnable) {
        final BillingClientStateListener stateListener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    connected = true;
                    if (runnable != null) {
                        runnable.run();
                    }
                }
                onBillingSetup(billingResult);
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Later runWhenReady calls reconnect instead of using the dropped connection.
                connected = false;
            }
        };
        billingClient.startConnection(stateListener);
    }

    /**
     * type must be "inapp" or "subs". This always calls connectBilling rather than runWhenReady,
     * so querySkuDetails inside the callback finds connected already true and runs at once.
     */
    public void startPay(String productId,String type,String orderInfo){
        this.productId = productId;
        this.orderInfo = orderInfo;
        if (type.equals("inapp")) {
            productType = BillingClient.SkuType.INAPP;
        } else if (type.equals("subs")){
            productType = BillingClient.SkuType.SUBS;
        }
        if (billingClient == null) {
            throw new IllegalArgumentException("Please call init(); first!");
        }
        connectBilling(new Runnable() {
            @Override
            public void run() {
                List<String> skuList = new ArrayList<>();
                // The query is for this single product id; the response loop still checks each
                // returned SKU against it.
                skuList.add(BillingHelper.this.productId);
                SkuDetailsResponseListener skuDetailsResponseListener = new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> list) {
                        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                            if (list != null) {
                                for (SkuDetails skuDetails : list) {
                                    String sku = skuDetails.getSku();
                                    // Only the exact matching SKU launches a flow; subscriptions
                                    // also require device support, which is checked synchronously.
                                    if (BillingHelper.this.productId.equals(sku)) {
                                        if (productType.equals("inapp")) {
                                            startPurchase(skuDetails,activityRef.get());
                                        } else if (productType.equals("subs")) {
                                            if (isSubscriptionSupported()) {
                                                startPurchase(skuDetails,activityRef.get());
                                            }
                                        }
                                    }
                                }
                            }else {
                                // A null list under OK shows this error toast, while an empty
                                // non-null list just launches nothing.
                                ToastUtils.showErrorToast(activityRef.get(),"list size is zero");
                            }
                        }else{
                            // A non-OK query result shows the numeric response code in an error
                            // toast and is not sent to resultPay.
                            ToastUtils.showErrorToast(activityRef.get(), billingResult.getResponseCode()+"");
                        }
                    }
                };
                querySkuDetails(productType, skuDetailsResponseListener, skuList);
            }
        });
    }

    /**
     * Consume or acknowledge is started asynchronously and resultPay is called right away without
     * waiting for it; responseCode is always OK here, because only the OK path calls this method.
     */
    private void handlePurchaseResult(Purchase purchase, int responseCode) {
        if (productType.equals("inapp")) {
            consumePurchase(purchase);
        } else if (productType.equals("subs")) {
            acknowledgePurchase(purchase);
        }
        SdkManager.getInstance().resultPay(orderInfo, purchase.getPackageName(),
                purchase.getPurchaseToken(),productId,responseCode+"",
                "Production",
                purchase.getOrderId(),
                productType);

    }

    /**
     * Consuming by purchase token lets the same one-time product be bought again.
     */
    private void consumePurchase(final Purchase purchase) {
        final ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                billingResult.getResponseCode();
            }
        };

        runWhenReady(new Runnable() {
            @Override
            public void run() {
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                billingClient.consumeAsync(consumeParams, listener);
            }
        });
    }

    /**
     * A synchronous check on the current client; it shows an error toast when subscriptions are
     * unsupported and returns the same condition.
     */
    private boolean isSubscriptionSupported() {
        BillingResult billingResult =
                billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if(billingResult.getResponseCode() != BillingResponseCode.OK){
            ToastUtils.showErrorToast(activityRef.get(), "you can't subscribe the product");
        }
        return billingResult.getResponseCode() == BillingResponseCode.OK;
    }

    private void acknowledgePurchase(final Purchase purchase) {
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                // Only purchased subscriptions that are not yet acknowledged are acknowledged;
                // pending ones are skipped.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                                new AcknowledgePurchaseResponseListener() {
                                    @Override
                                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                        billingResult.getResponseCode();
                                    }
                                });
                    }
                }
            }
        });
    }

    /**
     * Ends the connection only when the client reports ready; nulling the static field means
     * initBillingClient must run again before the next purchase.
     */
    public void disconnectBilling() {
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    private void onBillingSetup(BillingResult billingResult) {

    }
}
