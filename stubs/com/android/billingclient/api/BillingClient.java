// Stand-in for Google Play Billing's BillingClient: a store in this process, its products read from products.json beside this file.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Connects at once and answers every call on the main looper. It answers unpaid: a billing flow
 * ends USER_CANCELED unless a test called payNextFlow(); then that flow buys its product, and the
 * purchase is returned by queryPurchasesAsync until it is consumed. Ids not in products.json are
 * not returned. State is static, for the whole process.
 *
 * Test hooks: payNextFlow(), setProductDetailsSupported(boolean), reset().
 */
public class BillingClient {
    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class FeatureType {
        public static final String PRODUCT_DETAILS = "fff";
    }

    private static boolean productDetailsSupported = true;
    private static boolean payNext;
    private static int orders;
    private static JSONArray products;
    // Owned purchases by token, until consumed.
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();

    private final String packageName;
    private final PurchasesUpdatedListener listener;

    /** Test hook: the next billing flow pays. */
    public static void payNextFlow() {
        payNext = true;
    }

    /** Test hook: whether the store supports product details (else only SKU details); true at first. */
    public static void setProductDetailsSupported(boolean supported) {
        productDetailsSupported = supported;
    }

    /** Test hook: back to the first state, no purchase owned. */
    public static void reset() {
        productDetailsSupported = true;
        payNext = false;
        owned.clear();
    }

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.packageName = context.getPackageName();
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds even with no listener set; the library's builder throws when no purchases
         * listener is given.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    /**
     * Always reports OK and never calls onBillingServiceDisconnected, unlike the library, whose
     * connection to the store can fail or drop.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    /**
     * Empty: this client still answers afterwards, while a library client cannot be used again
     * once its connection is ended.
     */
    public void endConnection() {
    }

    public BillingResult isFeatureSupported(String feature) {
        boolean supported = productDetailsSupported || !FeatureType.PRODUCT_DETAILS.equals(feature);
        return result(supported ? BillingResponseCode.OK : BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener l) {
        final List<ProductDetails> list = new ArrayList<>();
        if (!productDetailsSupported) {
            post(() -> l.onProductDetailsResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED), list));
            return;
        }
        for (QueryProductDetailsParams.Product p : params.productList) {
            JSONObject o = product(p.productId);
            if (o != null) {
                list.add(new ProductDetails(p.productId, o.optString("name"), o.optString("description"),
                        o.optLong("price_micros"), o.optString("currency")));
            }
        }
        post(() -> l.onProductDetailsResponse(result(BillingResponseCode.OK), list));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener l) {
        final List<SkuDetails> list = new ArrayList<>();
        for (String id : params.skusList) {
            JSONObject o = product(id);
            if (o != null) {
                list.add(new SkuDetails(id, o.optLong("price_micros"), o.optString("currency")));
            }
        }
        post(() -> l.onSkuDetailsResponse(result(BillingResponseCode.OK), list));
    }

    /**
     * The activity is ignored and no purchase screen is shown; the answer depends only on
     * payNextFlow. The library opens the store's purchase UI.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!payNext) {
            post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
            return result(BillingResponseCode.OK);
        }
        payNext = false;
        String productId = params.skuDetails != null ? params.skuDetails.getSku()
                : params.productDetailsParamsList.get(0).productDetails.getProductId();
        final Purchase purchase = newPurchase(productId);
        owned.put(purchase.getPurchaseToken(), purchase);
        post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase)));
        return result(BillingResponseCode.OK);
    }

    /**
     * The product type is ignored, so every owned purchase comes back; the library returns only
     * purchases of the type asked.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener l) {
        final List<Purchase> list = new ArrayList<>(owned.values());
        post(() -> l.onQueryPurchasesResponse(result(BillingResponseCode.OK), list));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener l) {
        final boolean held = owned.remove(params.purchaseToken) != null;
        post(() -> l.onConsumeResponse(result(held ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED),
                params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener l) {
        final boolean held = owned.containsKey(params.purchaseToken);
        post(() -> l.onAcknowledgePurchaseResponse(result(held ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED)));
    }

    /** The price as a store shows it in the default locale, e.g. "$1.99" or "CA$1.99" in en-US. */
    static String formatPrice(long priceMicros, String currency) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
        format.setCurrency(Currency.getInstance(currency));
        return format.format(priceMicros / 1000000.0);
    }

    // A purchased purchase of a new token; its signature is the Base64 SHA-256 of its JSON.
    private Purchase newPurchase(String productId) {
        try {
            JSONObject o = new JSONObject();
            o.put("orderId", "GPA.0000-" + (++orders));
            o.put("packageName", packageName);
            o.put("productId", productId);
            o.put("purchaseTime", System.currentTimeMillis());
            o.put("purchaseState", 0);
            o.put("purchaseToken", UUID.randomUUID().toString());
            o.put("quantity", 1);
            String json = o.toString();
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            return new Purchase(json, Base64.getEncoder().encodeToString(digest));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static JSONObject product(String id) {
        try {
            if (products == null) {
                InputStream in = BillingClient.class.getResourceAsStream("products.json");
                products = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                in.close();
            }
            for (int i = 0; i < products.length(); i++) {
                if (products.getJSONObject(i).optString("id").equals(id)) {
                    return products.getJSONObject(i);
                }
            }
            return null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, "");
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
