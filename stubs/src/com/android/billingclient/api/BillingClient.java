/*
 * Stand-in for the Google Play Billing Library (com.android.billingclient.api): a store with no
 * Play service. It connects, describes any product asked for (no price), and answers every
 * purchase flow USER_CANCELED: nothing is bought unless a test set a purchase with
 * setTestPurchase, and then only that product's flow answers OK with that purchase. Answers
 * arrive on the main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    /** Purchases set by tests, by product id, waiting for their purchase flow. */
    private static final Map<String, Purchase> testPurchases = new HashMap<>();
    /** Purchases whose flow has run and that are not consumed yet. */
    private static final Map<String, Purchase> owned = new HashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests only: the next purchase flow for this product succeeds with a purchase carrying this token. */
    public static synchronized void setTestPurchase(String sku, String purchaseToken) {
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA.TEST-" + purchaseToken)
                    .put("productId", sku)
                    .put("purchaseToken", purchaseToken)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("acknowledged", false);
            testPurchases.put(sku, new Purchase(json.toString(), ""));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<SkuDetails> details = new ArrayList<>();
                for (String sku : params.getSkusList()) {
                    try {
                        details.add(new SkuDetails(new JSONObject().put("productId", sku)
                                .put("type", params.getSkuType()).put("title", sku).put("price", "").toString()));
                    } catch (JSONException ignored) {
                        // skip a product that cannot be described
                    }
                }
                responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final Purchase purchase;
        synchronized (BillingClient.class) {
            SkuDetails details = params.getSkuDetails();
            purchase = details != null ? testPurchases.remove(details.getSku()) : null;
            if (purchase != null) {
                owned.put(purchase.getSku(), purchase);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (purchase != null) {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
                } else {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "cancelled"), null);
                }
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /** The purchases made through a flow (only ones a test set) and not consumed. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (BillingClient.class) {
            return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), new ArrayList<>(owned.values()));
        }
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        boolean found = false;
        synchronized (BillingClient.class) {
            for (Map.Entry<String, Purchase> e : new ArrayList<>(owned.entrySet())) {
                if (e.getValue().getPurchaseToken().equals(params.getPurchaseToken())) {
                    owned.remove(e.getKey());
                    found = true;
                }
            }
        }
        final int code = found ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onConsumeResponse(new BillingResult(code, ""), params.getPurchaseToken());
            }
        });
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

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
