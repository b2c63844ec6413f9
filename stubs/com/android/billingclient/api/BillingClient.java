// Stand-in for the Play Billing library (com.android.billingclient.api), used so the app runs
// without the store.

package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers every call on the main thread, as the real library does. It offers each asked product
 * at the price in the system property "billing.standin.price", holds only the in-app purchases a
 * test has handed it (none otherwise), and never takes a payment: a billing flow always ends as
 * cancelled by the user.
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() {
        }
    }

    private static final String PRICE = System.getProperty("billing.standin.price", "€4.99");

    // The purchases held for all clients; every access is synchronized on the list.
    private static final List<Purchase> HELD_PURCHASES = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests only: hands the stand-in an in-app purchase to hold. The app never calls this. */
    public static void addStandInPurchase(Purchase purchase) {
        synchronized (HELD_PURCHASES) {
            HELD_PURCHASES.add(purchase);
        }
    }

    /** For tests only: forgets every held purchase. The app never calls this. */
    public static void clearStandInPurchases() {
        synchronized (HELD_PURCHASES) {
            HELD_PURCHASES.clear();
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        handler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
            ProductDetailsResponseListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList()) {
            details.add(new ProductDetails(product.productId(), PRICE));
        }
        handler.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), details));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        if (ProductType.INAPP.equals(params.productType())) {
            synchronized (HELD_PURCHASES) {
                purchases.addAll(HELD_PURCHASES);
            }
        }
        handler.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), purchases));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        handler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                result(BillingResponseCode.USER_CANCELED, "Stand-in billing takes no payment."), null));
        return result(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
            AcknowledgePurchaseResponseListener listener) {
        boolean found = false;
        synchronized (HELD_PURCHASES) {
            for (Purchase purchase : HELD_PURCHASES) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken())) {
                    purchase.markAcknowledged();
                    found = true;
                }
            }
        }
        BillingResult billingResult = found
                ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "No held purchase has this token.");
        handler.post(() -> listener.onAcknowledgePurchaseResponse(billingResult));
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return BillingResult.newBuilder()
                .setResponseCode(responseCode)
                .setDebugMessage(debugMessage)
                .build();
    }

    public static final class Builder {

        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
