// Stand-in for Google Play Billing's ProductDetails: a product of the stand-in store, whose text
// form carries its details as JSON, formattedPrice among them.
package com.android.billingclient.api;

public final class ProductDetails {
    private final String productId;
    private final String title;
    private final String formattedPrice;

    ProductDetails(String productId, String title, String formattedPrice) {
        this.productId = productId;
        this.title = title;
        this.formattedPrice = formattedPrice;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "ProductDetails{jsonString='{\"productId\":\"" + productId + "\",\"type\":\""
                + BillingClient.ProductType.INAPP + "\",\"title\":\"" + title
                + "\",\"formattedPrice\":\"" + formattedPrice + "\"}'}";
    }
}
