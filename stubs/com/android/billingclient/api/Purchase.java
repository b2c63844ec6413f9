// Stand-in for the Play Billing library (com.android.billingclient.api), used so the app runs
// without the store.

package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A purchase, read from a JSON string with these fields of the stand-in's own choosing:
 * "productIds" (array of strings), "purchaseState" (int, one of PurchaseState),
 * "purchaseToken" (string) and "acknowledged" (boolean). Missing fields read as an empty list,
 * UNSPECIFIED_STATE, "" and false.
 */
public class Purchase {

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }

    private final String originalJson;
    private final String signature;
    private final List<String> products;
    private final int purchaseState;
    private final String purchaseToken;
    // Set by BillingClient.acknowledgePurchase, possibly from another thread than the reader's.
    private volatile boolean acknowledged;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        List<String> ids = new ArrayList<>();
        JSONArray array = json.optJSONArray("productIds");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.getString(i));
            }
        }
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.products = Collections.unmodifiableList(ids);
        this.purchaseState = json.optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE);
        this.purchaseToken = json.optString("purchaseToken", "");
        this.acknowledged = json.optBoolean("acknowledged", false);
    }

    /** Returns the JSON string this purchase was made from, unchanged by acknowledging. */
    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public List<String> getProducts() {
        return products;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    void markAcknowledged() {
        acknowledged = true;
    }
}
