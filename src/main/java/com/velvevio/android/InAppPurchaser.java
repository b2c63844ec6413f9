/*
 * Keeps one app-wide connection to Google Play Billing for the single in-app product
 * "foundation_pack" and turns its results into a premium flag and locked or unlocked premium
 * decks. The constructor opens the connection; a successful setup fetches the product details and
 * the user's purchases, while a failed setup or a disconnect retries with a growing delay on the
 * main looper. Purchase results from queryPurchases or a launched purchase flow go through
 * processPurchases, which sets purchaseState, then updateEntitlement, which writes the setting and
 * the deck locks. One optional PurchaseListener hears the outcomes.
 */
package com.velvevio.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import common.PurchaseVerifier;

import java.util.ArrayList;
import java.util.List;

import app.database.AppSettings;
import app.database.DeckRepository;

import util.Logger;

public class InAppPurchaser {

    /**
     * Outcome callbacks for the one registered listener: completion comes from updateEntitlement
     * when decks get unlocked, invalid from a failed signature check, failed and already-owned
     * from the purchase-update listener, and product errors from the product-details query.
     */
    public interface PurchaseListener {
        void onPurchaseCompleted();
        void onPurchaseInvalid();
        void onPurchaseFailed();
        void onAlreadyOwned();
        void onProductError(int responseCode, String debugMessage);
    }

    /** purchaseState indicates what the current app purchase state is. */
    private enum PurchaseState {
        NEMO_PURCHASE_STATE_UNPURCHASED,
        NEMO_PURCHASE_STATE_PENDING,
        NEMO_PURCHASE_STATE_PURCHASED,
        /**
         * Only this last state counts as owned in isPurchased and updateEntitlement; PENDING and
         * plain PURCHASED do not grant premium.
         */
        NEMO_PURCHASE_STATE_PURCHASED_AND_ACKNOWLEDGED
    }

    /**
     * Reconnect attempts from scheduleReconnect are posted to the main looper with a delay.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile so the double-checked locking in getOrCreateInstance publishes a fully built
     * object; getInstance returns null until that has run once.
     */
    private static volatile InAppPurchaser instance;
    private final BillingClient billingClient;
    private boolean connected = false;  // true if we have an open billing connection
    /**
     * Wait before the next reconnect; scheduleReconnect doubles it up to 900000 ms and a
     * successful setup resets it to 1000.
     */
    private long retryDelayMs = 1000;  // exponential backoff time

    private PurchaseListener listener;

    /**
     * Minus four hours in milliseconds, so the first staleness check sees more than four hours
     * elapsed: with elapsedRealtime at 1000, 1000 - (-14400000) = 14401000, which exceeds the
     * 14400000 limit in refreshProductDetailsIfStale.
     */
    private long lastQueryTime = -14400000;  // throttle product requery to once per N hours

    // === UI data ===
    private PurchaseState purchaseState = null;  // null until a purchase query
    /**
     * Set only when a details response contains "foundation_pack"; launchPurchaseFlow and
     * getProductPrice have nothing to work with until then.
     */
    private ProductDetails productDetails = null;

    /**
     * Stored premium flag, used until the purchase state is known.
     */
    private boolean premium = false;

    /**
     * Set when a billing flow launches and cleared at the end of onPurchasesUpdated; while true,
     * onResume skips the purchase query.
     */
    private boolean purchasing = false;

    private Context context;

    private BillingClientStateListener billingStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingServiceDisconnected() {
            // Marking the connection down makes refreshProductDetailsIfStale and onResume skip
            // their queries until setup succeeds again.
            connected = false;
            scheduleReconnect();
        }

        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            int code = billingResult.getResponseCode();

            Log.d("NemoInAppPurchaser", "onBillingSetupFinished: " + code + " " + billingResult.getDebugMessage());

            // A good connection resets the backoff and asks for product details and owned
            // purchases; both answers arrive later through their listeners.
            if (code == BillingClient.BillingResponseCode.OK) {
                retryDelayMs = 1000;
                connected = true;

                queryProductDetails();
                queryPurchases();
            } else {
                // Retry to connect
                scheduleReconnect();
            }
        }
    };

    private ProductDetailsResponseListener productDetailsListener = new ProductDetailsResponseListener() {
        @Override
        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
            int code = billingResult.getResponseCode();
            String message = billingResult.getDebugMessage();
            String errorString = "";

            switch (code) {
                case BillingClient.BillingResponseCode.OK:
                    Log.i("NemoInAppPurchaser", "onProductDetailsResponse: " + code + " " + message);
                    // Only the matching product ID is kept; other IDs are logged and ignored, and
                    // an empty or null list leaves any earlier productDetails in place.
                    if (productDetailsList != null && !productDetailsList.isEmpty()) {
                        for (ProductDetails pi : productDetailsList) {
                            if (pi.getProductId().equals("foundation_pack")) {
                                productDetails = pi;
                            } else {
                                errorString = "Unknown ProductID: " + pi.getProductId();
                                Logger.error(errorString);
                            }
                        }
                    } else {
                        errorString = "onProductDetailsResponse: Found null or empty productDetailsList";
                        Logger.error(errorString);
                    }
                    break;

                // These error codes, unlike a cancel or an unlisted code, are also reported to the
                // listener.
                case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                case BillingClient.BillingResponseCode.ERROR:
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                    errorString = "onProductDetailsResponse: " + code + " " + message;
                    Logger.error(errorString);
                    if (listener != null) {
                        listener.onProductError(code, message);
                    }
                    break;

                case BillingClient.BillingResponseCode.USER_CANCELED:
                    Log.i("NemoInAppPurchaser", "onProductDetailsResponse: " + code + " " + message);
                    break;

                default:
                    errorString = "onProductDetailsResponse: " + code + " " + message;
                    Logger.error(errorString);
            }

            // A successful answer stamps the time; any other code resets it to minus four hours so
            // the next refreshProductDetailsIfStale call queries again.
            lastQueryTime = (code == BillingClient.BillingResponseCode.OK) ? SystemClock.elapsedRealtime() : -14400000;
        }
    };

    private PurchasesUpdatedListener purchasesListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            int responseCode = billingResult.getResponseCode();

            switch (billingResult.getResponseCode()) {
                case BillingClient.BillingResponseCode.OK:
                    // A good result hands the purchases to processPurchases and updateEntitlement;
                    // a null list is only logged.
                    if (purchases != null) {
                        handlePurchases(purchases);
                        return;
                    }
                    else Log.d("NemoInAppPurchaser", "Null Purchase List Returned from OK response!");
                    break;

                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                    Logger.error("onPurchasesUpdated: Developer error");
                    break;

                case BillingClient.BillingResponseCode.ERROR:
                    Logger.error("onPurchasesUpdated: Error, probably payment method declined");

                    if (listener != null) {
                        listener.onPurchaseFailed();
                    }
                    // falls through

                default:
                    Logger.error("BillingResult [" + billingResult.getResponseCode()
                            + "]: " + billingResult.getDebugMessage());

                    if (listener != null) {
                        listener.onPurchaseFailed();
                    }
                    break;

                // Java matches cases by value, so these two codes are handled here even though
                // they follow default.
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    Log.i("NemoInAppPurchaser", "onPurchasesUpdated: User canceled the purchase");

                    if (listener != null) {
                        listener.onPurchaseFailed();
                    }
                    break;

                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    Log.i("NemoInAppPurchaser", "onPurchasesUpdated: The user already owns this "
                            + "item");

                    if (listener != null) {
                        listener.onAlreadyOwned();
                    }
                    break;
            }
            purchasing = false;
        }
    };

    public static InAppPurchaser getInstance() {
        return instance;
    }

    /**
     * Creates the single instance on first call and returns it afterward; later calls ignore their
     * application argument.
     */
    public static InAppPurchaser getOrCreateInstance(Application application) {
        if (instance == null) {
            synchronized(InAppPurchaser.class) {
                if (instance == null) {
                    instance = new InAppPurchaser(application);
                }
            }
        }

        return instance;
    }

    /**
     * Premium is granted only for an acknowledged purchase; the setting is written on every call,
     * but decks are locked only in the unpurchased state, so pending or unacknowledged purchases
     * leave deck locks as they were. The listener hears of completion only when unlockPremiumDecks
     * reports true.
     */
    private void updateEntitlement() {
        boolean isCompleted = (purchaseState == PurchaseState.NEMO_PURCHASE_STATE_PURCHASED_AND_ACKNOWLEDGED);

        AppSettings.getInstance().setPremium(isCompleted);
        if (isCompleted) {
            if (DeckRepository.getInstance().unlockPremiumDecks()) {
                if (listener != null) {
                    listener.onPurchaseCompleted();
                }
            }
        } else if (purchaseState == PurchaseState.NEMO_PURCHASE_STATE_UNPURCHASED) {
            DeckRepository.getInstance().lockPremiumDecks();
        }
    }

    @SuppressWarnings("SameParameterValue")
    private boolean verifySignature(Purchase purchase) {
        return PurchaseVerifier.verifyPurchase(purchase.getOriginalJson(), purchase.getSignature(), context);
    }

    private void reconnect() {
        billingClient.startConnection(billingStateListener);
    }

    /**
     * Sets purchaseState from a purchase list: the state comes from the first purchase, but it
     * becomes unpurchased unless some purchase in the list includes "foundation_pack". A null or
     * empty list also ends unpurchased. For example, one correctly signed, acknowledged
     * "foundation_pack" purchase yields PURCHASED_AND_ACKNOWLEDGED.
     */
    private void processPurchases(List<Purchase> purchases) {

        boolean found = false;

        if ((purchases != null) && (!purchases.isEmpty())) {
            for (Purchase p : purchases) {
                for (String s : p.getProducts()) {
                    if (s.equals("foundation_pack")) {
                        found = true;
                    }
                }
            }

            Purchase purchase = purchases.get(0);

            switch (purchase.getPurchaseState()) {
                case Purchase.PurchaseState.PENDING:
                    purchaseState = PurchaseState.NEMO_PURCHASE_STATE_PENDING;
                    break;
                case Purchase.PurchaseState.PURCHASED:
                    // A purchase whose signature check fails is treated as not owned, and the
                    // listener hears that it is invalid.
                    if (!verifySignature(purchase)) {
                        Logger.error("Invalid signature");
                        purchaseState = PurchaseState.NEMO_PURCHASE_STATE_UNPURCHASED;
                        if (listener != null) {
                            listener.onPurchaseInvalid();
                        }
                        break;
                    }

                    if (purchase.isAcknowledged()) {
                        purchaseState = PurchaseState.NEMO_PURCHASE_STATE_PURCHASED_AND_ACKNOWLEDGED;
                    } else {
                        // An unacknowledged purchase stays short of premium until
                        // acknowledgePurchase gets an OK and upgrades the state.
                        purchaseState = PurchaseState.NEMO_PURCHASE_STATE_PURCHASED;
                        // Purchase has not yet been acknowledged.
                        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), InAppPurchaser.this::acknowledgePurchase);
                    }
                    break;
                case Purchase.PurchaseState.UNSPECIFIED_STATE:
                    Logger.error("Purchase in unspecified state: " + purchase.getPurchaseState());
                    purchaseState = PurchaseState.NEMO_PURCHASE_STATE_UNPURCHASED;
                    break;
                default:
                    Logger.error("Purchase in unknown state: " + purchase.getPurchaseState());
                    purchaseState = PurchaseState.NEMO_PURCHASE_STATE_UNPURCHASED;
            }
        }

        if (!found) {
            purchaseState = PurchaseState.NEMO_PURCHASE_STATE_UNPURCHASED;
        }

    }

    /**
     * Receives the result of acknowledging a purchase.
     */
    private void acknowledgePurchase(BillingResult billingResult) {
        // Runs as the acknowledgement callback; only an OK response promotes the state and
        // reapplies the entitlement, otherwise the state stays PURCHASED.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            purchaseState = PurchaseState.NEMO_PURCHASE_STATE_PURCHASED_AND_ACKNOWLEDGED;
            updateEntitlement();
        }
    }

    private void handlePurchases(List<Purchase> purchases) {
        processPurchases(purchases);

        // Update the entitlement
        updateEntitlement();
    }

    private void queryProductDetails() {
        // Query the product details async
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId("foundation_pack").setProductType(BillingClient.ProductType.INAPP).build());

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        billingClient.queryProductDetailsAsync(params, productDetailsListener);

    }

    /**
     * Posts a reconnect after the current delay, then doubles the delay for the next failure,
     * capped at 900000 ms: delays go 1000, 2000, 4000 and on to 512000, then 900000 each time
     * after.
     */
    private void scheduleReconnect() {
        mainHandler.postDelayed(() -> reconnect(), retryDelayMs);
        retryDelayMs = Math.min(retryDelayMs * 2, 900000);
    }

    public void setListener(PurchaseListener listener) {
        this.listener = listener;
    }

    /**
     * Launches the purchase sheet for the loaded product; the result arrives later in
     * purchasesListener. If details have not loaded or the launch is refused, only an error is
     * logged and no listener is called.
     */
    public void launchPurchaseFlow(Activity activity) {
        String errorString = "";
        if (productDetails != null)
        {
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());

            BillingFlowParams params = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();

            BillingResult result = billingClient.launchBillingFlow(activity, params);

            if (result.getResponseCode()== BillingClient.BillingResponseCode.OK) {
                purchasing = true;
                return;
            } else {
                errorString = "Billing failed: + " + result.getDebugMessage();
            }
        } else {
            errorString = "_productDetails is null";
        }

        Logger.error(errorString);
    }

    /**
     * Before any purchase result has been processed, answers with the flag read from AppSettings
     * at construction; afterwards only an acknowledged purchase counts.
     */
    public boolean isPurchased() {
        if (purchaseState == null) {
            return premium;
        } else {
            return (purchaseState == PurchaseState.NEMO_PURCHASE_STATE_PURCHASED_AND_ACKNOWLEDGED);
        }
    }

    /**
     * Get the formatted price string. This string contains the price and appropriate monetary
     * units.
     * @return The Price string.
     */
    public String getProductPrice() {
        // Empty until product details have loaded.
        if (productDetails == null) {
            return "";
        }

        return productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
    }

    public void refreshProductDetailsIfStale() {
        // check stale results at most every 4 hours
        if (!connected) {
            // query will fail if no connection
            return;
        }
        // Four hours in milliseconds: 1000 * 60 * 60 * 4 = 14400000.
        final long TIme4Hr = 1000 * 60 * 60 * 4;

        if ((productDetails == null) ||
                ((SystemClock.elapsedRealtime() - lastQueryTime) > TIme4Hr)) {
            // The stamp is taken before the answer arrives so repeated calls don't requery; a
            // failed answer resets it in productDetailsListener.
            lastQueryTime = SystemClock.elapsedRealtime();
            Log.v("NemoInAppPurchaser", "productDetails not fresh, requery");
            queryProductDetails();
        }
    }

    /**
     * Asks for owned one-time purchases; an OK result goes through handlePurchases, any other is
     * only logged.
     */
    public void queryPurchases() {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
        billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                if (billingResult.getResponseCode()!= BillingClient.BillingResponseCode.OK) {
                    Logger.error("Problem getting purchases: " + billingResult.getDebugMessage());
                } else {
                    handlePurchases(list);
                }
            }
        });

        Log.d("NemoInAppPurchaser", "Refreshing purchases started.");
    }

    public void onResume() {
        Log.d("NemoInAppPurchaser", "ON_RESUME");

        // Skipped while disconnected, since the query would fail, and during a purchase flow,
        // whose result comes through purchasesListener.
        if (this.connected && !this.purchasing) {
            queryPurchases();
        }
    }

    /**
     * Reads the saved premium flag first so isPurchased has an answer before billing responds,
     * then builds the client with the purchase-update listener and pending purchases enabled, and
     * starts connecting.
     */
    private InAppPurchaser(Application application) {

        this.purchasing = false;
        this.premium = AppSettings.getInstance().isPremium();
        this.billingClient = BillingClient.newBuilder(application)
                .setListener(this.purchasesListener)
                .enablePendingPurchases()
                .build();

        this.billingClient.startConnection(this.billingStateListener);
        this.context = application.getApplicationContext();
    }

}
