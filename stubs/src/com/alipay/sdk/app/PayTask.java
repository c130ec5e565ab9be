/*
 * Stand-in for the Alipay SDK (com.alipay.sdk.app): pays with no Alipay. Every order answers
 * resultStatus 6001 (cancelled, unpaid), unless a test set that order string as paid with
 * setTestPaid, which then answers 9000 once.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PayTask {
    private static final Set<String> paidOrders = new HashSet<>();

    public PayTask(Activity activity) {
    }

    /** For tests only: this signed order string answers paid (9000) once. */
    public static synchronized void setTestPaid(String orderInfo) {
        paidOrders.add(orderInfo);
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        boolean paid;
        synchronized (PayTask.class) {
            paid = orderInfo != null && paidOrders.remove(orderInfo);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", "");
        result.put("memo", paid ? "" : "cancelled");
        return result;
    }

    public String pay(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = payV2(orderInfo, showPayLoading);
        return "resultStatus={" + result.get("resultStatus") + "};memo={" + result.get("memo") + "};result={" + result.get("result") + "}";
    }
}
