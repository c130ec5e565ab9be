package com.quadario.chatlive.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.quadario.chatlive.log.core.AppLogger;
import com.quadario.chatlive.pay.googleorder.GooglePayOrderManager;
import com.quadario.chatlive.util.FileUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play purchases of the server's products (gold, VIP, SVIP). A purchase the store answers
 * OK is written to the user's order folder, where GooglePayOrderManager has the server verify it,
 * and is then consumed so it can be bought again. Nothing counts as paid here: the server credits
 * the account once it has verified the purchase.
 */
public class PayManager implements PurchasesUpdatedListener {

    private static final String TAG = "PayManager";

    private Context context;
    private String userId;
    private BillingClient billingClient;
    private final List<String> productIds = new ArrayList<>();
    private final Map<String, SkuDetails> skuDetails = new HashMap<>();
    /** A product asked for before its details arrived; bought when they do. */
    private String pendingProductId;

    public PayManager create() {
        return this;
    }

    /**
     * Connects to the store and looks up the products. context must be an Activity for pay.
     */
    public void init(Context context, List<String> productIds, String userId) {
        this.context = context;
        this.userId = userId;
        this.productIds.clear();
        if (productIds != null) {
            this.productIds.addAll(productIds);
        }
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    querySkuDetails();
                } else {
                    AppLogger.log(TAG, "billing setup failed " + billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                AppLogger.log(TAG, "billing service disconnected");
            }
        });
    }

    private void querySkuDetails() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(productIds)
                .setType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null) {
                    return;
                }
                for (SkuDetails details : list) {
                    skuDetails.put(details.getSku(), details);
                }
                if (pendingProductId != null) {
                    String productId = pendingProductId;
                    pendingProductId = null;
                    pay(productId);
                }
            }
        });
    }

    /**
     * Starts the store's purchase flow for the product; the answer comes to onPurchasesUpdated.
     */
    public void pay(String productId) {
        if (billingClient == null || !(context instanceof Activity)) {
            return;
        }
        SkuDetails details = skuDetails.get(productId);
        if (details == null) {
            // The details are still on their way (or the product is new): ask again and buy then.
            pendingProductId = productId;
            if (!productIds.contains(productId)) {
                productIds.add(productId);
            }
            if (billingClient.isReady()) {
                querySkuDetails();
            }
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSkuDetails(details)
                .setObfuscatedAccountId(userId)
                .build();
        billingClient.launchBillingFlow((Activity) context, params);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            AppLogger.log(TAG, "purchase not made " + billingResult.getResponseCode());
            return;
        }
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                saveOrder(purchase);
                consume(purchase);
            }
        }
    }

    /**
     * One file per purchase, named by its token, in the folder GooglePayOrderManager polls.
     */
    private void saveOrder(Purchase purchase) {
        FileUtils2.writeFile(GooglePayOrderManager.orderDir + userId, purchase.getPurchaseToken(), purchase.getOriginalJson());
    }

    private void consume(Purchase purchase) {
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                AppLogger.log(TAG, "consumed " + billingResult.getResponseCode());
            }
        });
    }
}
