// Stand-in for the Play Billing library (com.android.billingclient.api), used so the app runs
// without the store.

package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
