/*
 * Singleton that wraps each payment request of PayApi in a CallbackNetTask. Each order method
 * builds an anonymous task and calls retry() on it at once. The task's createCall picks one PayApi
 * request and captures the method's arguments, getDefaultUrl returns UrlConstants.urlD, and
 * nextUrl returns a code of its own. Every method except getInstance is void, so the listener is
 * the only path back to the caller. The methods named request..., fetch... and load... only
 * forward to another method with the same arguments.
 */
package com.quadario.chatlive.biz2.pay;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.pay.ALiPayMsgModel;
import com.quadario.chatlive.biz2.model.pay.PayAllProductModel;
import com.quadario.chatlive.biz2.model.pay.PayGetGoogleOrderModel;
import com.quadario.chatlive.biz2.model.pay.PayGetPayPalUrlModel;
import com.quadario.chatlive.biz2.model.pay.PayGetVTCUrlModel;
import com.quadario.chatlive.biz2.model.pay.RechargeRecordModel;
import com.quadario.chatlive.biz2.model.pay.VerifyGoogleOrderModel;
import com.quadario.chatlive.biz2.model.pay.WeChatPayMsgModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

/**
 * Product and order requests of PayApi for every payment channel, on the account server (urlD, as
 * the balance).
 */
public class GoogleOrderApi {

    /**
     * volatile lets the unsynchronized first check in getInstance see a fully constructed object.
     */
    private static volatile GoogleOrderApi instance;

    /**
     * Private, so getInstance is the only place an instance is made.
     */
    private GoogleOrderApi() {
    }

    /**
     * The first check skips the lock once the instance exists. The second check, inside the lock,
     * stops two threads that both saw null from each building an instance.
     */
    public static GoogleOrderApi getInstance() {
        if (instance == null) {
            synchronized (GoogleOrderApi.class) {
                if (instance == null) {
                    instance = new GoogleOrderApi();
                }
            }
        }
        return instance;
    }

    /**
     * Everything that can be bought: coin packages, VIP and SVIP.
     */
    public void getAllProducts(LifecycleOwner owner, ResultListener<PayAllProductModel> listener) {
        // Each call builds a new task object, so two calls never share one; owner and listener go
        // to it unchanged.
        new CallbackNetTask<PayAllProductModel>(owner, listener) {
            @Override
            public Call<PayAllProductModel> createCall(Retrofit retrofit) {
                // createCall is left for the task to invoke with a Retrofit. Building the PayApi
                // proxy there ties the request to whichever Retrofit the task passes in.
                return retrofit.create(PayApi.class).getAllProducts();
            }

            @Override
            public String getDefaultUrl() {
                // Every request in this class returns the same urlD constant, so changing that
                // server touches only UrlConstants.
                return UrlConstants.urlD;
            }

            @Override
            protected String nextUrl() {
                // The nextUrl values here run from 2101 to 2109 with no repeats, one for each
                // distinct request; forwarding methods reuse the value of the method they call.
                return "2101";
            }
        }.retry();
    }

    /**
     * Same as getAllProducts.
     */
    public void fetchProducts(LifecycleOwner owner, ResultListener<PayAllProductModel> listener) {
        // Forwards unchanged, so it sends the same request with the same value, 2101.
        getAllProducts(owner, listener);
    }

    /**
     * Same as getAllProducts.
     */
    public void loadAllProducts(LifecycleOwner owner, ResultListener<PayAllProductModel> listener) {
        // Forwards unchanged as well; all three product methods end in one request.
        getAllProducts(owner, listener);
    }

    /**
     * Orders goodsId through Dokypay; the reply holds the checkout page.
     */
    public void getDokypayUrl(LifecycleOwner owner, String goodsId, ResultListener<PayGetVTCUrlModel> listener) {
        new CallbackNetTask<PayGetVTCUrlModel>(owner, listener) {
            @Override
            public Call<PayGetVTCUrlModel> createCall(Retrofit retrofit) {
                // Dokypay uses PayApi's getVtcUrl with goodsId only, while getVtcUrl below uses
                // getVtcOrderUrl with a channel too. Both replies parse into PayGetVTCUrlModel.
                return retrofit.create(PayApi.class).getVtcUrl(goodsId);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.urlD;
            }

            @Override
            protected String nextUrl() {
                return "2102";
            }
        }.retry();
    }

    /**
     * Same as getDokypayUrl.
     */
    public void requestDokyPayUrl(LifecycleOwner owner, String goodsId, ResultListener<PayGetVTCUrlModel> listener) {
        // Forwards, so it shares value 2102 with getDokypayUrl.
        getDokypayUrl(owner, goodsId, listener);
    }

    /**
     * Orders goodsId through PayPal; the reply holds the approval page.
     */
    public void getPaypalUrl(LifecycleOwner owner, String goodsId, String payChannel, ResultListener<PayGetPayPalUrlModel> listener) {
        new CallbackNetTask<PayGetPayPalUrlModel>(owner, listener) {
            @Override
            public Call<PayGetPayPalUrlModel> createCall(Retrofit retrofit) {
                // payChannel travels with goodsId exactly as given; nothing here checks either
                // value.
                return retrofit.create(PayApi.class).getPayPalUrl(goodsId, payChannel);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.urlD;
            }

            @Override
            protected String nextUrl() {
                // A task of its own, separate from the Dokypay and VTC requests even though all
                // three return a page to open.
                return "2103";
            }
        }.retry();
    }

    /**
     * Same as getPaypalUrl.
     */
    public void requestPayPalUrl(LifecycleOwner owner, String goodsId, String payChannel, ResultListener<PayGetPayPalUrlModel> listener) {
        getPaypalUrl(owner, goodsId, payChannel, listener);
    }

    /**
     * Orders goodsId through VTC; the reply holds the checkout page.
     */
    public void getVtcUrl(LifecycleOwner owner, String goodsId, String payChannel, ResultListener<PayGetVTCUrlModel> listener) {
        new CallbackNetTask<PayGetVTCUrlModel>(owner, listener) {
            @Override
            public Call<PayGetVTCUrlModel> createCall(Retrofit retrofit) {
                // The same reply type as Dokypay, but a different PayApi request that also takes
                // payChannel.
                return retrofit.create(PayApi.class).getVtcOrderUrl(goodsId, payChannel);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.urlD;
            }

            @Override
            protected String nextUrl() {
                return "2104";
            }
        }.retry();
    }

    /**
     * Same as getVtcUrl.
     */
    public void requestVtcUrl(LifecycleOwner owner, String goodsId, String payChannel, ResultListener<PayGetVTCUrlModel> listener) {
        getVtcUrl(owner, goodsId, payChannel, listener);
    }

    /**
     * Orders goodsId through WeChat Pay; the reply holds what the WeChat app needs.
     */
    public void getWeChatPayMsg(LifecycleOwner owner, String goodsId, String payChannel, ResultListener<WeChatPayMsgModel> listener) {
        new CallbackNetTask<WeChatPayMsgModel>(owner, listener) {
            @Override
            public Call<WeChatPayMsgModel> createCall(Retrofit retrofit) {
                // goodsId and payChannel are captured from this call, so later changes in the
                // caller do not reach the request.
                return retrofit.create(PayApi.class).getWeChatPayMsg(goodsId, payChannel);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.urlD;
            }

            @Override
            protected String nextUrl() {
                return "2105";
            }
        }.retry();
    }

    /**
     * Same as getWeChatPayMsg.
     */
    public void requestWeChatOrder(LifecycleOwner owner, String goodsId, String payChannel, ResultListener<WeChatPayMsgModel> listener) {
        getWeChatPayMsg(owner, goodsId, payChannel, listener);
    }

    /**
     * Orders goodsId through Alipay; the reply holds the signed order string.
     */
    public void getAliPayMsg(LifecycleOwner owner, String goodsId, String payChannel, ResultListener<ALiPayMsgModel> listener) {
        new CallbackNetTask<ALiPayMsgModel>(owner, listener) {
            @Override
            public Call<ALiPayMsgModel> createCall(Retrofit retrofit) {
                // This request has the same shape as the WeChat one: the same two arguments, a
                // different request and a different reply model.
                return retrofit.create(PayApi.class).getAliPayMsg(goodsId, payChannel);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.urlD;
            }

            @Override
            protected String nextUrl() {
                return "2106";
            }
        }.retry();
    }

    /**
     * Same as getAliPayMsg.
     */
    public void requestAlipayOrder(LifecycleOwner owner, String goodsId, String payChannel, ResultListener<ALiPayMsgModel> listener) {
        getAliPayMsg(owner, goodsId, payChannel, listener);
    }

    /**
     * Creates the server order a Google purchase of goodsId belongs to.
     */
    public void queryOrder(LifecycleOwner owner, String goodsId, ResultListener<PayGetGoogleOrderModel> listener) {
        new CallbackNetTask<PayGetGoogleOrderModel>(owner, listener) {
            @Override
            public Call<PayGetGoogleOrderModel> createCall(Retrofit retrofit) {
                // Only goodsId is sent, with no payChannel, unlike the PayPal, VTC, WeChat and
                // Alipay requests.
                return retrofit.create(PayApi.class).getGoogleOrder(goodsId);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.urlD;
            }

            @Override
            protected String nextUrl() {
                return "2107";
            }
        }.retry();
    }

    /**
     * Has the server check a Google purchase and credit it.
     */
    public void verifyOrder(LifecycleOwner owner, String purchaseData, ResultListener<VerifyGoogleOrderModel> listener) {
        new CallbackNetTask<VerifyGoogleOrderModel>(owner, listener) {
            @Override
            public Call<VerifyGoogleOrderModel> createCall(Retrofit retrofit) {
                // purchaseData is sent as given; this method neither parses nor checks it.
                return retrofit.create(PayApi.class).verifyGoogleOrder(purchaseData);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.urlD;
            }

            @Override
            protected String nextUrl() {
                return "2108";
            }
        }.retry();
    }

    /**
     * One page (from 1) of the user's orders, newest first.
     */
    public void getRechargeRecords(LifecycleOwner owner, int page, int pageNum, ResultListener<RechargeRecordModel> listener) {
        // page and pageNum are ints copied into the anonymous task, so they keep this call's
        // values.
        new CallbackNetTask<RechargeRecordModel>(owner, listener) {
            @Override
            public Call<RechargeRecordModel> createCall(Retrofit retrofit) {
                // pageNum is the page size. For example, page 2 with pageNum 20 asks for orders 21
                // to 40, newest first.
                return retrofit.create(PayApi.class).getRechargeRecords(page, pageNum);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.urlD;
            }

            @Override
            protected String nextUrl() {
                // 2109 is the last value used in this class.
                return "2109";
            }
        }.retry();
    }
}
