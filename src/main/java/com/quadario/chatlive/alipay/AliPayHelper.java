package com.quadario.chatlive.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.quadario.chatlive.biz2.model.pay.event.PayEvent;
import com.quadario.chatlive.data.bus.LiveEventBus;

import java.util.Map;

/**
 * Pays a server-signed order with Alipay. The answer is posted on "update_vip_balance" as a
 * PayEvent: true only for Alipay's "9000" (paid); the screens then reload the balance.
 */
public class AliPayHelper {

    private static final String STATUS_PAID = "9000";

    private Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AliPayHelper create() {
        return this;
    }

    /**
     * Alipay needs an Activity to show its pages on.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Runs the payment on a worker thread, as Alipay requires; nothing happens for an empty order
     * or without an Activity.
     */
    public void pay(final String orderInfo) {
        if (TextUtils.isEmpty(orderInfo) || !(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                final boolean paid = result != null && STATUS_PAID.equals(result.get("resultStatus"));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LiveEventBus.getInstance().with("update_vip_balance", PayEvent.class).setValue(new PayEvent(paid));
                    }
                });
            }
        }, "AliPay").start();
    }
}
