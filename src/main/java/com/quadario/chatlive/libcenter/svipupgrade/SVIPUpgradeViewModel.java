/*
 * Provides payment handling for the SVIP upgrade screen. A static loader fills PayProducts and
 * reports the outcome through the static productsLoaded flag; pay() routes a method string to one
 * of six handlers. Most handlers ask GoogleOrderApi for an order or approval URL and hand the
 * result to a launcher. Each of those keeps its own pending flag, set before the request and
 * cleared in both callbacks, so repeat taps are ignored while a request is in flight. Google
 * payments go through PayManager, which initPayManager must create first using the context given
 * to setContext.
 */
package com.quadario.chatlive.libcenter.svipupgrade;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.PayProducts;
import com.quadario.chatlive.alipay.AliPayHelper;
import com.quadario.chatlive.biz2.model.myinfo.MyInfoDetailModel;
import com.quadario.chatlive.biz2.model.pay.ALiPayMsgModel;
import com.quadario.chatlive.biz2.model.pay.PayAllProductModel;
import com.quadario.chatlive.biz2.model.pay.PayGetPayPalUrlModel;
import com.quadario.chatlive.biz2.model.pay.PayGetVTCUrlModel;
import com.quadario.chatlive.biz2.model.pay.WeChatPayMsgModel;
import com.quadario.chatlive.biz2.myinfo.MyInfoManager;
import com.quadario.chatlive.biz2.pay.GoogleOrderApi;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.billing.PayManager;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.wechat.WeChatPayLauncher;

import java.util.List;

public class SVIPUpgradeViewModel extends AndroidViewModel {
    /**
     * Static, so it is shared by every instance and keeps its last value across screens: true
     * after PayProducts is populated, false after a fetch error.
     */
    public static MutableLiveData<Boolean> productsLoaded = new MutableLiveData<>();


    /**
     * Set by the activity to itself; the URL-based handlers cast it to Activity to start pages for
     * a result.
     */
    Context context;
    PayManager payManager;
    /**
     * One flag per channel, so a request in flight on one channel does not block a different
     * channel.
     */
    private boolean paypalPending = false;
    private boolean wechatPending = false;
    private boolean alipayPending = false;
    private boolean vtcPending = false;
    private boolean dokypayPending = false;

    public MutableLiveData<MyInfoDetailModel> userInfo = new MutableLiveData<>();


    public SVIPUpgradeViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * populateProducts runs before setValue(true), so observers that react to true find
     * PayProducts already filled.
     */
    public static void loadPayProducts() {
        GoogleOrderApi.getInstance().fetchProducts(null, new ResultListener<PayAllProductModel>() {
            @Override
            public void onSuccess(String tag, PayAllProductModel model) {
                PayProducts.populateProducts(model);
                productsLoaded.setValue(true);
            }

            @Override
            public void onError(String tag, String errorCode, String errorMsg) {
                productsLoaded.setValue(false);
            }
        });
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Creates a new PayManager on each call and initialises it with the stored context, the given
     * product ids and the session's user id; context must already be set.
     */
    public void initPayManager(List<String> productIds) {
        payManager = new PayManager().create();
        payManager.init(context, productIds, UserSessionManager.getInstance().getUserId());
    }


    public void pay(String productId, String payType) {
        // Strings not listed here fall through, and nothing happens.
        switch (payType) {
            case "wechat":
                payWithWechat(productId);
                break;
            case "ali":
                payWithAlipay(productId);
                break;
            case "paypal":
                payWithPaypal(productId);
                break;
            case "google":
                payWithGoogle(productId);
                break;
            case "vtc":
                payWithVtc(productId);
                break;
            case "dokypay":
                payWithDokypay(productId);
                break;
        }
    }

    private void payWithDokypay(String productId) {
        if (dokypayPending) {
            return;
        }
        dokypayPending = true;
        GoogleOrderApi.getInstance().requestDokyPayUrl(null, productId, new ResultListener<PayGetVTCUrlModel>() {
            @Override
            public void onSuccess(String tag, PayGetVTCUrlModel model) {
                dokypayPending = false;
                // Opened with request code 1004.
                AppRouter.openDokyPay(model.getData().getApprovalUrl(), (Activity) context, 1004);
            }

            @Override
            public void onError(String tag, String errorCode, String errorMsg) {
                dokypayPending = false;
                com.quadario.chatlive.log.core.AppLogger.error("dokypay", errorCode + errorMsg);
            }
        });
    }

    private void payWithPaypal(String productId) {
        if (paypalPending) {
            return;
        }
        paypalPending = true;
        GoogleOrderApi.getInstance().requestPayPalUrl(null, productId, "paypal", new ResultListener<PayGetPayPalUrlModel>() {
            @Override
            public void onSuccess(String tag, PayGetPayPalUrlModel model) {
                paypalPending = false;
                        // Request code 1003 is the one SVIPUpgradeActivity.onActivityResult checks
                        // before reloading user info.
                        AppRouter.openPayPal(model.getData().getApprovalUrl(), (Activity) context, 1003);
            }

            @Override
            public void onError(String tag, String errorCode, String errorMsg) {
                paypalPending = false;
                com.quadario.chatlive.log.core.AppLogger.error("Paypal", errorCode + errorMsg);
            }
        });
    }

    private void payWithVtc(String productId) {
        if (vtcPending) {
            return;
        }
        vtcPending = true;
        // Shares request code 1003 with PayPal, so returning from either page triggers the same
        // refresh.
        GoogleOrderApi.getInstance().requestVtcUrl(null, productId, "vtc_app", new ResultListener<PayGetVTCUrlModel>() {
            @Override
            public void onSuccess(String tag, PayGetVTCUrlModel model) {
                vtcPending = false;
                AppRouter.openVtcPay(model.getData().getApprovalUrl(), (Activity) context, 1003);
            }

            @Override
            public void onError(String tag, String errorCode, String errorMsg) {
                vtcPending = false;
                com.quadario.chatlive.log.core.AppLogger.error("vtc", errorCode + errorMsg);
            }
        });
    }

    private void payWithGoogle(String productId) {
        // Has no pending guard; payManager must already have been created by initPayManager, or
        // this call fails.
        payManager.pay(productId);
    }

    public void payWithWechat(String productId) {
        if (wechatPending) {
            return;
        }
        wechatPending = true;
        GoogleOrderApi.getInstance().requestWeChatOrder(null, productId, "wx_app", new ResultListener<WeChatPayMsgModel>() {
            @Override
            public void onSuccess(String tag, WeChatPayMsgModel model) {
                wechatPending = false;
                // The WeChat client is only launched when the server reports errCode 0; other
                // codes end silently once the pending flag is cleared.
                if (model.errCode == 0) {
                    WeChatPayMsgModel.DataBean dataBean = model.getData();
                    // The timestamp is turned into a string with + "", and "Sign=WXPay" is passed
                    // as a fixed package value beside the server-signed fields.
                    WeChatPayLauncher.pay(context, dataBean.getAppid(), dataBean.getMch_id(),
                            dataBean.getPrepay_id(), dataBean.getNonce_str(), dataBean.getTimestamp() + "",
                            "Sign=WXPay", dataBean.getSign());
                }
            }

            @Override
            public void onError(String tag, String errorCode, String errorMsg) {
                wechatPending = false;
            }
        });
    }

    public void payWithAlipay(String productId) {
        if (alipayPending) {
            return;
        }
        alipayPending = true;
        GoogleOrderApi.getInstance().requestAlipayOrder(null, productId, "alipay_app", new ResultListener<ALiPayMsgModel>() {
            @Override
            public void onSuccess(String tag, ALiPayMsgModel model) {
                alipayPending = false;
                // A new helper is made for each payment and given the stored context before paying
                // with the server-signed order string.
                AliPayHelper aliPayHelper = new AliPayHelper().create();
                aliPayHelper.setContext(context);
                aliPayHelper.pay(model.getData().getSign());
            }

            @Override
            public void onError(String tag, String errorCode, String errorMsg) {
                alipayPending = false;
            }
        });
    }

    public void loadUserInfo() {
        // The result goes into UserSessionManager; on error it is dropped and the session keeps
        // its previous user info.
        MyInfoManager.getInstance().loadDetail(null, new ResultListener<MyInfoDetailModel>() {
            @Override
            public void onSuccess(String tag, MyInfoDetailModel model) {
                UserSessionManager.getInstance().setUserInfo(model.getData().getUinfo());
            }

            @Override
            public void onError(String tag, String errorCode, String errorMsg) {

            }
        });
    }
}
