// Stand-in for the Play Billing library (com.android.billingclient.api), used so the app runs
// without the store.

package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
