// Stand-in for Google Play Billing's ProductDetails: one in-app product of the stand-in store.
package com.android.billingclient.api;

public final class ProductDetails {
    private final String productId;
    private final String name;
    private final String description;
    private final OneTimePurchaseOfferDetails offer;

    ProductDetails(String productId, String name, String description, long priceMicros, String currency) {
        this.productId = productId;
        this.name = name;
        this.description = description;
        // Every product gets a one-time offer here; the library returns null from
        // getOneTimePurchaseOfferDetails for subscriptions.
        this.offer = new OneTimePurchaseOfferDetails(priceMicros, currency);
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offer;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final long priceMicros;
        private final String currency;

        OneTimePurchaseOfferDetails(long priceMicros, String currency) {
            this.priceMicros = priceMicros;
            this.currency = currency;
        }

        public String getFormattedPrice() {
            return BillingClient.formatPrice(priceMicros, currency);
        }

        public long getPriceAmountMicros() {
            return priceMicros;
        }

        public String getPriceCurrencyCode() {
            return currency;
        }
    }
}
