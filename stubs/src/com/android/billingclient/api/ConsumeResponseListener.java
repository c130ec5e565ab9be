/* Stand-in for the Google Play Billing Library (com.android.billingclient.api): consume answer. */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
