// Stand-in for Google Play Billing's SkuDetails: one in-app product of the stand-in store, the older way.
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;
    private final long priceMicros;
    private final String currency;

    SkuDetails(String sku, long priceMicros, String currency) {
        this.sku = sku;
        this.priceMicros = priceMicros;
        this.currency = currency;
    }

    public String getSku() {
        return sku;
    }

    /** The price as the store shows it, e.g. "$1.99" or "CA$1.99". */
    public String getPrice() {
        return BillingClient.formatPrice(priceMicros, currency);
    }

    public String getPriceCurrencyCode() {
        return currency;
    }
}
