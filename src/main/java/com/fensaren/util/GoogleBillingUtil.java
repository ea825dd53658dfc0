/*
 * Wraps one Play Billing client shared through getInstance. setSkus fixes the product ids and
 * build connects, so build must run before any query, purchase, recheck or consume call, since
 * they all use mBillingClient. Each call answers asynchronously through report, which hands the
 * result to the listeners registered per activity class. A purchase goes from purchaseInApp's
 * detail lookup to launch, then to purchasesUpdatedListener, which lets each listener decide
 * whether to acknowledge. Failures carrying a store code go through fail as onFail; an OK lookup
 * with no details is sent as onError.
 */
package com.fensaren.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One BillingClient for the app. Results go to every added listener, on the main thread. Product
 * details are used where the store supports them, SKU details otherwise.
 */
public class GoogleBillingUtil {
    private static final String TAG = "GoogleBillingUtil";
    /**
     * Every callback compares against this code; any other code counts as a failure.
     */
    private static final int OK = BillingClient.BillingResponseCode.OK;

    /**
     * Names the operation a failure came from, passed first to onFail and onError.
     */
    public enum GoogleBillingListenerTag {
        SETUP, QUERY, PURCHASE, CONSUME, ACKNOWLEDGE_PURCHASE, RECHECK
    }

    /**
     * Only gates log; no result or callback depends on it.
     */
    private static boolean IS_DEBUG = false;
    /**
     * Static, so the lists outlive build and onDestroy; they start empty rather than null, so
     * getSkuType's contains checks work before setSkus.
     */
    private static String[] inAppSKUS = new String[0];
    private static String[] subsSKUS = new String[0];
    /**
     * Created lazily by getInstance; the billing client inside it is made only by build.
     */
    private static GoogleBillingUtil mGoogleBillingUtil;

    /**
     * Replaced by each build and set to null by onDestroy; isProductDetailsSupported reads null as
     * unsupported.
     */
    private BillingClient mBillingClient;
    // One listener per activity class, so a new activity of the same class replaces the old one.
    private final Map<String, OnGoogleBillingListener> listeners = new LinkedHashMap<>();

    /**
     * One callback to run against a listener, so report can loop and switch threads once for every
     * kind of result.
     */
    private interface Report {
        void to(OnGoogleBillingListener listener);
    }

    public static GoogleBillingUtil getInstance() {
        if (mGoogleBillingUtil == null) {
            mGoogleBillingUtil = new GoogleBillingUtil();
        }
        return mGoogleBillingUtil;
    }

    public static void isDebug(boolean isDebug) {
        IS_DEBUG = isDebug;
    }

    /** The products later queries and getSkuType use; null leaves a list empty. */
    public static void setSkus(String[] inAppSKUS, String[] subsSKUS) {
        GoogleBillingUtil.inAppSKUS = inAppSKUS != null ? inAppSKUS : new String[0];
        GoogleBillingUtil.subsSKUS = subsSKUS != null ? subsSKUS : new String[0];
    }

    /** Connects a new client (ending an older one); the result is onSetupSuccess or onFail(SETUP). */
    public GoogleBillingUtil build(Context context) {
        // The old client is ended before the field is overwritten, because nothing else could end
        // it afterwards.
        if (mBillingClient != null) {
            mBillingClient.endConnection();
        }
        // purchasesUpdatedListener becomes the channel for every billing-flow result of this
        // client.
        mBillingClient = BillingClient.newBuilder(context).setListener(purchasesUpdatedListener)
                .enablePendingPurchases().build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                log("setup: " + result.getResponseCode());
                if (result.getResponseCode() == OK) {
                    // The setup answer carries the product-details flag, so listeners know which
                    // query shape will follow.
                    report(l -> l.onSetupSuccess(isProductDetailsSupported()));
                } else {
                    fail(GoogleBillingListenerTag.SETUP, result);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only reported; nothing here reconnects, so recovering needs another build.
                report(l -> l.onBillingServiceDisconnected());
            }
        });
        return this;
    }

    public void addOnGoogleBillingListener(Activity activity, OnGoogleBillingListener listener) {
        // Keyed by class name, so onDestroy of any activity of this class removes the listener,
        // even one added by a newer instance.
        listeners.put(activity.getClass().getName(), listener);
    }

    /** Queries the in-app products set by setSkus. */
    public void queryInventoryInApp(Activity activity) {
        final String type = BillingClient.ProductType.INAPP;
        // Checked on each call, so the answer arrives as ProductDetails through onQuerySuccess or
        // as SkuDetails through onQuerySuccessSku, depending on the connected client.
        if (isProductDetailsSupported()) {
            mBillingClient.queryProductDetailsAsync(productParams(type, inAppSKUS), (result, list) -> {
                if (result.getResponseCode() == OK) {
                    report(l -> l.onQuerySuccess(type, list, true));
                } else {
                    fail(GoogleBillingListenerTag.QUERY, result);
                }
            });
        } else {
            mBillingClient.querySkuDetailsAsync(skuParams(type, inAppSKUS), (result, list) -> {
                if (result.getResponseCode() == OK) {
                    report(l -> l.onQuerySuccessSku(type, list, false));
                } else {
                    fail(GoogleBillingListenerTag.QUERY, result);
                }
            });
        }
    }

    /** Looks the product up, then launches its billing flow; the result comes to purchasesUpdatedListener. */
    public void purchaseInApp(final Activity activity, String skuId) {
        final String type = BillingClient.ProductType.INAPP;
        // A one-element id list, so list.get(0) below is the only possible match.
        String[] ids = new String[]{skuId};
        if (isProductDetailsSupported()) {
            mBillingClient.queryProductDetailsAsync(productParams(type, ids), (result, list) -> {
                if (result.getResponseCode() != OK) {
                    fail(GoogleBillingListenerTag.PURCHASE, result);
                } else if (list.isEmpty()) {
                    // An OK answer with no details means the store does not know the id; with no
                    // failing code to give, onError is used instead of onFail.
                    report(l -> l.onError(GoogleBillingListenerTag.PURCHASE, true));
                } else {
                    BillingFlowParams.ProductDetailsParams product = BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(list.get(0)).build();
                    launch(activity, BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(Collections.singletonList(product)).build());
                }
            });
        } else {
            mBillingClient.querySkuDetailsAsync(skuParams(type, ids), (result, list) -> {
                if (result.getResponseCode() != OK) {
                    fail(GoogleBillingListenerTag.PURCHASE, result);
                } else if (list.isEmpty()) {
                    report(l -> l.onError(GoogleBillingListenerTag.PURCHASE, false));
                } else {
                    launch(activity, BillingFlowParams.newBuilder().setSkuDetails(list.get(0)).build());
                }
            });
        }
    }

    /** Reports each owned in-app purchase by onRecheck (n of total), or onRecheckEmpty. */
    public void queryPurchasesInApp(Activity activity) {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP).build();
        // The answer lists the in-app purchases the account currently owns.
        mBillingClient.queryPurchasesAsync(params, (result, purchases) -> {
            if (result.getResponseCode() != OK) {
                fail(GoogleBillingListenerTag.RECHECK, result);
            } else if (purchases.isEmpty()) {
                report(l -> l.onRecheckEmpty());
            } else {
                // Read once before the loop, so every onRecheck of this batch gets the same flag.
                final boolean supported = isProductDetailsSupported();
                for (int i = 0; i < purchases.size(); i++) {
                    final Purchase purchase = purchases.get(i);
                    // Copied into a final so each lambda, possibly posted for later, keeps its own
                    // index: with three purchases the listeners see 1 of 3, 2 of 3, then 3 of 3.
                    final int n = i + 1;
                    // The listener's answer is not used here.
                    report(l -> l.onRecheck(purchase, supported, n, purchases.size()));
                }
            }
        });
    }

    public void consumeAsync(Activity activity, String purchaseToken) {
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        // Consuming makes the in-app product buyable again; the token passed on is the one the
        // client reports as consumed.
        mBillingClient.consumeAsync(params, (result, token) -> {
            if (result.getResponseCode() == OK) {
                report(l -> l.onConsumeSuccess(token, isProductDetailsSupported()));
            } else {
                fail(GoogleBillingListenerTag.CONSUME, result);
            }
        });
    }

    /** "inapp" or "subs" by the lists of setSkus, else null. */
    public String getSkuType(Purchase purchase) {
        // Only the first product of the purchase is compared: with inAppSKUS {"a"} and subsSKUS
        // {"b"}, a purchase of "b" gives "subs", and an id in both lists gives "inapp" because
        // that list is checked first.
        String sku = purchase.getProducts().get(0);
        if (Arrays.asList(inAppSKUS).contains(sku)) {
            return BillingClient.ProductType.INAPP;
        } else if (Arrays.asList(subsSKUS).contains(sku)) {
            return BillingClient.ProductType.SUBS;
        }
        return null;
    }

    /** Removes the activity's listener and ends the connection. */
    public void onDestroy(Activity activity) {
        listeners.remove(activity.getClass().getName());
        // Ends the connection for every listener, not just this activity's, so further calls need
        // a new build.
        if (mBillingClient != null) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    /**
     * A non-OK code, user cancellation included, or a null list is reported once as a PURCHASE
     * failure, before any purchase is looked at.
     */
    private final PurchasesUpdatedListener purchasesUpdatedListener = (result, purchases) -> {
        log("purchase: " + result.getResponseCode());
        if (result.getResponseCode() != OK || purchases == null) {
            fail(GoogleBillingListenerTag.PURCHASE, result);
            return;
        }
        for (final Purchase purchase : purchases) {
            final boolean supported = isProductDetailsSupported();
            // The acknowledge runs only for a PURCHASED state and only when a listener returns
            // true, so a pending purchase is reported here but never acknowledged.
            report(l -> {
                if (l.onPurchaseSuccess(purchase, supported)
                        && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    acknowledgePurchase(purchase.getPurchaseToken());
                }
            });
        }
    };

    /**
     * Reached only from purchasesUpdatedListener; its answer comes back as
     * onAcknowledgePurchaseSuccess or onFail(ACKNOWLEDGE_PURCHASE).
     */
    private void acknowledgePurchase(String purchaseToken) {
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
        mBillingClient.acknowledgePurchase(params, result -> {
            if (result.getResponseCode() == OK) {
                report(l -> l.onAcknowledgePurchaseSuccess(isProductDetailsSupported()));
            } else {
                fail(GoogleBillingListenerTag.ACKNOWLEDGE_PURCHASE, result);
            }
        });
    }

    private void launch(Activity activity, BillingFlowParams params) {
        // This answer only says whether the flow could start; the purchase itself arrives later at
        // purchasesUpdatedListener, so only a start failure is reported here.
        BillingResult result = mBillingClient.launchBillingFlow(activity, params);
        if (result.getResponseCode() != OK) {
            fail(GoogleBillingListenerTag.PURCHASE, result);
        }
    }

    /**
     * Builds one Product entry per id, all of the same type.
     */
    private QueryProductDetailsParams productParams(String type, String[] ids) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String id : ids) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(type).build());
        }
        return QueryProductDetailsParams.newBuilder().setProductList(products).build();
    }

    private SkuDetailsParams skuParams(String type, String[] ids) {
        return SkuDetailsParams.newBuilder().setSkusList(Arrays.asList(ids)).setType(type).build();
    }

    /**
     * Asked on every call, not cached, so it follows the current client; before build or after
     * onDestroy it returns false.
     */
    private boolean isProductDetailsSupported() {
        return mBillingClient != null && mBillingClient.isFeatureSupported(
                BillingClient.FeatureType.PRODUCT_DETAILS).getResponseCode() == OK;
    }

    private void fail(GoogleBillingListenerTag tag, BillingResult result) {
        // The debug message is only logged; listeners receive the code alone.
        log(tag + " failed: " + result.getResponseCode() + " " + result.getDebugMessage());
        final boolean supported = isProductDetailsSupported();
        report(l -> l.onFail(tag, result.getResponseCode(), supported));
    }

    // Calls every listener on the main thread.
    private void report(final Report report) {
        Runnable r = () -> {
            // Loops over a copy, so a listener that adds or removes listeners during the call does
            // not disturb the loop.
            for (OnGoogleBillingListener l : new ArrayList<>(listeners.values())) {
                report.to(l);
            }
        };
        // On the main thread the listeners run at once, before report returns; from any other
        // thread the work is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    private static void log(String msg) {
        if (IS_DEBUG) {
            Log.d(TAG, msg);
        }
    }
}
