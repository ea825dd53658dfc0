package com.fensaren.util;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Results of GoogleBillingUtil, always called on the main thread. The last boolean of each call
 * tells whether the store supports product details.
 */
public interface OnGoogleBillingListener {
    void onSetupSuccess(boolean oneTimeProductsSupported);

    /** Product details, when the store supports them. */
    void onQuerySuccess(String type, List<ProductDetails> detailsList, boolean oneTimeProductsSupported);

    /** SKU details, when the store does not support product details. */
    void onQuerySuccessSku(String type, List<SkuDetails> detailsList, boolean oneTimeProductsSupported);

    void onConsumeSuccess(String purchaseToken, boolean oneTimePurchaseSupported);

    void onAcknowledgePurchaseSuccess(boolean oneTimePurchaseSupported);

    /** Returning true has the util acknowledge the purchase. */
    boolean onPurchaseSuccess(Purchase purchase, boolean oneTimePurchaseSupported);

    void onBillingServiceDisconnected();

    /** One owned purchase of queryPurchasesInApp: queryCount counts from 1 to queryTotal. */
    boolean onRecheck(Purchase purchase, boolean oneTimePurchaseOfferSupported, int queryCount, int queryTotal);

    /** queryPurchasesInApp found no owned purchase. */
    void onRecheckEmpty();

    /** The store answered responseCode, not OK (for PURCHASE, 1 is user-cancelled). */
    void onFail(GoogleBillingUtil.GoogleBillingListenerTag tag, int responseCode, boolean oneTimePurchaseSupported);

    /** A failure without a store response code. */
    void onError(GoogleBillingUtil.GoogleBillingListenerTag tag, boolean oneTimePurchaseSupported);
}
