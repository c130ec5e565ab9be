/*
 * Turns a chosen gold product and payment channel into a payment. loadProducts fills PayProducts
 * from the server and reports through productsLoaded whether any gold product came back. Every
 * channel launches from the activity given to bindActivity, so that call must come before
 * initGooglePay or createOrder. Google pays through the PayManager built by initGooglePay. The
 * other channels first ask the server for an order and then open the matching SDK or web page,
 * with one such order pending at a time.
 */
package com.quadario.chatlive.libcenter.myaccount.viewmodel;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quadario.chatlive.PayProducts;
import com.quadario.chatlive.alipay.AliPayHelper;
import com.quadario.chatlive.billing.PayManager;
import com.quadario.chatlive.biz2.model.pay.ALiPayMsgModel;
import com.quadario.chatlive.biz2.model.pay.PayAllProductModel;
import com.quadario.chatlive.biz2.model.pay.PayGetPayPalUrlModel;
import com.quadario.chatlive.biz2.model.pay.PayGetVTCUrlModel;
import com.quadario.chatlive.biz2.model.pay.WeChatPayMsgModel;
import com.quadario.chatlive.biz2.pay.GoogleOrderApi;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.log.core.AppLogger;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.chatlive.wechat.WeChatPayLauncher;

import java.util.List;

/**
 * Buys gold on the channel picked in My Account. The server makes the order (Google is verified
 * by the server too), so nothing is credited here: the balance reloads when the account screen
 * comes back.
 */
public class BuyGoldViewModel extends ViewModel {

    private static final String TAG = "BuyGold";
    /** PayPal, VTC and Dokypay pages answer under this request code, as on the VIP screens. */
    private static final int REQUEST_CODE_WEB_PAY = 1003;
    /**
     * Dokypay has a request code of its own, so its page's answer can be told apart from PayPal
     * and VTC.
     */
    private static final int REQUEST_CODE_DOKYPAY = 1004;

    /** true once the products are loaded, false when they could not be. */
    public final MutableLiveData<Boolean> productsLoaded = new MutableLiveData<>();

    private Activity activity;
    private PayManager payManager;
    /** One order in flight at a time; a second tap waits for the first answer. */
    private boolean ordering = false;

    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    public void loadProducts() {
        GoogleOrderApi.getInstance().loadAllProducts(null, new ResultListener<PayAllProductModel>() {
            @Override
            public void onSuccess(String url, PayAllProductModel model) {
                // A null model or null data counts as a failure. Otherwise PayProducts is filled
                // first, and productsLoaded is true only if it then holds at least one gold id, so
                // a product list with no gold in it still reports false.
                if (model != null && model.getData() != null) {
                    PayProducts.populateProducts(model);
                    productsLoaded.setValue(!PayProducts.goldIds.isEmpty());
                } else {
                    productsLoaded.setValue(false);
                }
            }

            @Override
            public void onError(String url, String code, String message) {
                productsLoaded.setValue(false);
            }
        });
    }

    /**
     * Connects Google Play for these products; needed before a "google" order.
     */
    public void initGooglePay(List<String> productIds) {
        // Each call builds a new PayManager in place of any earlier one. It is tied to the bound
        // activity and the signed-in user id, so bindActivity must run first.
        payManager = new PayManager().create();
        payManager.init(activity, productIds, UserSessionManager.getInstance().getUserId());
    }

    /**
     * payType is one of wechat, ali, paypal, google, vtc, dokypay; any other does nothing.
     */
    public void createOrder(String productId, String payType) {
        // Google bypasses the ordering flag because PayManager runs the purchase itself. Without
        // an earlier initGooglePay, a google tap does nothing.
        if ("google".equals(payType)) {
            if (payManager != null) {
                payManager.pay(productId);
            }
            return;
        }
        // While one server order is pending, taps on any non-Google channel return here.
        // OrderListener clears the flag on both success and error.
        if (ordering) {
            return;
        }
        // The flag is set only inside a known case, so an unknown payType leaves it false and the
        // next tap still works.
        switch (payType) {
            case "wechat":
                ordering = true;
                GoogleOrderApi.getInstance().getWeChatPayMsg(null, productId, "wx_app", new OrderListener<WeChatPayMsgModel>() {
                    @Override
                    void onOrder(WeChatPayMsgModel model) {
                        WeChatPayMsgModel.DataBean data = model.getData();
                        // The timestamp becomes a string by concatenation. The package value is
                        // the fixed Sign=WXPay used by WeChat app pay.
                        WeChatPayLauncher.pay(activity, data.getAppid(), data.getMch_id(), data.getPrepay_id(),
                                data.getNonce_str(), data.getTimestamp() + "", "Sign=WXPay", data.getSign());
                    }
                });
                break;
            case "ali":
                ordering = true;
                GoogleOrderApi.getInstance().getAliPayMsg(null, productId, "alipay_app", new OrderListener<ALiPayMsgModel>() {
                    @Override
                    void onOrder(ALiPayMsgModel model) {
                        // Each order gets a new helper, which is given the activity before pay is
                        // called with the server-signed order string.
                        AliPayHelper aliPayHelper = new AliPayHelper().create();
                        aliPayHelper.setContext(activity);
                        aliPayHelper.pay(model.getData().getSign());
                    }
                });
                break;
            case "paypal":
                ordering = true;
                GoogleOrderApi.getInstance().getPaypalUrl(null, productId, "paypal", new OrderListener<PayGetPayPalUrlModel>() {
                    @Override
                    void onOrder(PayGetPayPalUrlModel model) {
                        AppRouter.openPaypalPage(model.getData().getApprovalUrl(), activity, REQUEST_CODE_WEB_PAY);
                    }
                });
                break;
            case "vtc":
                ordering = true;
                GoogleOrderApi.getInstance().getVtcUrl(null, productId, "vtc_app", new OrderListener<PayGetVTCUrlModel>() {
                    @Override
                    void onOrder(PayGetVTCUrlModel model) {
                        AppRouter.openVtcPage(model.getData().getApprovalUrl(), activity, REQUEST_CODE_WEB_PAY);
                    }
                });
                break;
            case "dokypay":
                ordering = true;
                // Dokypay reuses the VTC url model and, unlike the calls above, passes no channel
                // name.
                GoogleOrderApi.getInstance().getDokypayUrl(null, productId, new OrderListener<PayGetVTCUrlModel>() {
                    @Override
                    void onOrder(PayGetVTCUrlModel model) {
                        AppRouter.openDokypayPage(model.getData().getApprovalUrl(), activity, REQUEST_CODE_DOKYPAY);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Clears the in-flight flag; an order the server refused shows its message.
     */
    private abstract class OrderListener<T extends com.quadario.chatlive.net2.BaseResponse> implements ResultListener<T> {

        /**
         * Runs only for a non-null model whose errCode is 0.
         */
        abstract void onOrder(T model);

        @Override
        public void onSuccess(String url, T model) {
            // The flag is cleared first on every answer. A null model therefore frees the next tap
            // but shows no message.
            ordering = false;
            if (model != null && model.errCode == 0) {
                onOrder(model);
            } else if (model != null) {
                showError(model.errMsg);
            }
        }

        @Override
        public void onError(String url, String code, String message) {
            ordering = false;
            // Code and message are joined without a separator; for example, code 500 with message
            // timeout is logged as 500timeout.
            AppLogger.log(TAG, code + message);
            showError(message);
        }

        private void showError(String message) {
            // No toast is shown without a bound activity or for a null or empty message.
            if (activity != null && message != null && !message.isEmpty()) {
                ToastUtils.show(activity, message);
            }
        }
    }
}
