// Stand-in for Google Play Billing's Purchase: a purchase held by the stand-in store. Only a test
// makes one (see BillingClient.StandIn).
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * Built from a product, state and flag, unlike Play Billing's JSON-and-signature constructor; ids
 * come from a shared counter.
 */
public final class Purchase {
    private static int count;
    private final String orderId;
    private final String purchaseToken;
    private final List<String> products;
    private final int purchaseState;
    boolean acknowledged;

    public Purchase(String productId, int purchaseState, boolean acknowledged) {
        count++;
        this.orderId = "order-" + count;
        this.purchaseToken = "token-" + count;
        this.products = Collections.singletonList(productId);
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public List<String> getProducts() {
        return products;
    }

    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }
}
