// Stand-in for Google Play Billing's client and the store behind it (a billing service, not
// rebuilt). It connects; answers sku details for the ids asked; its purchase screen answers unpaid
// (user cancelled) unless a test's own call to payNextPurchase made it pay; it keeps paid purchases
// until they are consumed, and acknowledges them. Listeners answer on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    private static boolean payNext;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final PurchasesUpdatedListener listener;
    /** Owned purchases by purchase token. */
    private final Map<String, Purchase> owned = new LinkedHashMap<>();
    private boolean connected;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** For a test's own call only: the next purchase screen pays instead of being cancelled. */
    public static void payNextPurchase() {
        payNext = true;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(() -> {
            connected = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        handler.post(() -> {
            if (!connected) {
                detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), null);
                return;
            }
            List<SkuDetails> details = new ArrayList<>();
            // Every id asked gets details, with its own id as the title, whereas Play Billing
            // returns details only for products set up for the app.
            for (String sku : params.skus) {
                details.add(new SkuDetails(json("productId", sku, "type", params.type, "title", sku)));
            }
            detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
        });
    }

    /**
     * The activity argument is ignored and no purchase screen opens; Play Billing shows its
     * purchase UI over that activity.
     */
    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        if (!connected) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        final boolean paid = payNext;
        payNext = false;
        handler.post(() -> {
            if (!paid) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                return;
            }
            String token = UUID.randomUUID().toString();
            Purchase purchase = new Purchase(json("packageName", context.getPackageName(),
                    "productId", params.skuDetails.getSku(), "type", params.skuDetails.getType(), "purchaseToken", token,
                    "purchaseState", Purchase.PurchaseState.PURCHASED, "acknowledged", false, "obfuscatedAccountId", params.accountId));
            // Owned purchases live in this client object only, so a new BillingClient sees none,
            // unlike Play Billing, whose purchases stay with the account.
            owned.put(token, purchase);
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases);
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(final String skuType, final PurchasesResponseListener responseListener) {
        handler.post(() -> {
            List<Purchase> purchases = new ArrayList<>();
            for (Purchase purchase : owned.values()) {
                if (purchase.json.optString("type").equals(skuType)) {
                    purchases.add(purchase);
                }
            }
            responseListener.onQueryPurchasesResponse(new BillingResult(
                    connected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED), purchases);
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
        // Consuming answers without checking the connection, unlike Play Billing, which reports
        // SERVICE_DISCONNECTED when not connected; acknowledgePurchase below likewise skips that
        // check.
        handler.post(() -> consumeListener.onConsumeResponse(new BillingResult(owned.remove(params.token) != null
                ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.token));
    }

    public void acknowledgePurchase(final AcknowledgePurchaseParams params,
            final AcknowledgePurchaseResponseListener ackListener) {
        handler.post(() -> {
            Purchase purchase = owned.get(params.token);
            if (purchase != null) {
                put(purchase.json, "acknowledged", true);
            }
            ackListener.onAcknowledgePurchaseResponse(new BillingResult(
                    purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED));
        });
    }

    private static JSONObject json(Object... pairs) {
        JSONObject json = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            put(json, (String) pairs[i], pairs[i + 1]);
        }
        return json;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchases = true;
            return this;
        }

        public BillingClient build() {
            if (!pendingPurchases || listener == null) {
                throw new IllegalArgumentException("Pending purchases and a listener are required");
            }
            return new BillingClient(context, listener);
        }
    }
}
