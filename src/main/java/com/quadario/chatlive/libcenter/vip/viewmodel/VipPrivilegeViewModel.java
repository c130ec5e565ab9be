/*
 * Backs the VIP privilege screen. It exposes the privilege icon grid, the product load result, the
 * user's detail info and payment errors as LiveData, and it starts payments through several
 * channels. A screen calls setContext, then initPayManager for the Google path, then startPay with
 * an order id and a channel name. startPay routes to a per-channel method, which asks
 * GoogleOrderApi for channel data and hands it to a launcher or an AppRouter page. Per-channel
 * flags allow one request per channel in flight, and each callback clears its flag before acting
 * on the result.
 */
package com.quadario.chatlive.libcenter.vip.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.PayProducts;
import com.quadario.chatlive.alipay.AliPayHelper;
import com.quadario.chatlive.arch.EventLiveData2;
import com.quadario.chatlive.billing.PayManager;
import com.quadario.chatlive.biz2.model.myinfo.MyInfoDetailModel;
import com.quadario.chatlive.biz2.model.pay.ALiPayMsgModel;
import com.quadario.chatlive.biz2.model.pay.PayAllProductModel;
import com.quadario.chatlive.biz2.model.pay.PayGetPayPalUrlModel;
import com.quadario.chatlive.biz2.model.pay.PayGetVTCUrlModel;
import com.quadario.chatlive.biz2.model.pay.WeChatPayMsgModel;
import com.quadario.chatlive.biz2.myinfo.MyInfoManager;
import com.quadario.chatlive.biz2.pay.GoogleOrderApi;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.model.PrivilegeIcon;
import com.quadario.chatlive.log.core.AppLogger;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.wechat.WeChatPayLauncher;

import java.util.ArrayList;
import java.util.List;

public class VipPrivilegeViewModel extends AndroidViewModel {
    /**
     * Drawable ids for 18 privilege entries, listed in display order rather than number order.
     * Index i here, in iconsPressed and in titleIds describes the same entry, so all three arrays
     * must keep the same length and order.
     */
    private int[] iconsNormal = {
            R.drawable.vip_icon_1, R.drawable.vip_icon_2, R.drawable.vip_icon_3,
            R.drawable.vip_icon_4, R.drawable.vip_icon_5, R.drawable.vip_icon_6,
            R.drawable.vip_icon_7, R.drawable.vip_icon_8, R.drawable.vip_icon_9,
            R.drawable.vip_icon_13, R.drawable.vip_icon_15, R.drawable.vip_icon_14,
            R.drawable.vip_icon_18, R.drawable.vip_icon_11, R.drawable.vip_icon_12,
            R.drawable.vip_icon_10, R.drawable.vip_icon_16, R.drawable.vip_icon_17
    };
    /**
     * Same as iconsNormal except the last five, which use the _press drawables for icons 11, 12,
     * 10, 16 and 17.
     */
    private int[] iconsPressed = {
            R.drawable.vip_icon_1, R.drawable.vip_icon_2, R.drawable.vip_icon_3,
            R.drawable.vip_icon_4, R.drawable.vip_icon_5, R.drawable.vip_icon_6,
            R.drawable.vip_icon_7, R.drawable.vip_icon_8, R.drawable.vip_icon_9,
            R.drawable.vip_icon_13, R.drawable.vip_icon_15, R.drawable.vip_icon_14,
            R.drawable.vip_icon_18, R.drawable.vip_icon_11_press, R.drawable.vip_icon_12_press,
            R.drawable.vip_icon_10_press, R.drawable.vip_icon_16_press, R.drawable.vip_icon_17_press
    };
    private int[] titleIds = {
            R.string.vip_privilege_msg1, R.string.vip_privilege_msg2, R.string.vip_privilege_msg3,
            R.string.vip_privilege_msg4, R.string.vip_privilege_msg5, R.string.vip_privilege_msg6,
            R.string.vip_privilege_msg7, R.string.vip_privilege_msg8, R.string.vip_privilege_msg9,
            R.string.vip_privilege_msg13, R.string.vip_privilege_msg15, R.string.vip_privilege_msg14,
            R.string.vip_privilege_msg18, R.string.vip_privilege_msg11, R.string.vip_privilege_msg12,
            R.string.vip_privilege_msg10, R.string.vip_privilege_msg16, R.string.vip_privilege_msg17
    };

    public MutableLiveData<List<PrivilegeIcon>> privilegeItems = new MutableLiveData<>();

    /**
     * Fetches every product, fills PayProducts from the reply, then posts true. On error
     * PayProducts is left as it was and false is posted. Because it is static, all observers of
     * productLoadResult share one outcome.
     */
    public static void loadProducts() {
        GoogleOrderApi.getInstance().getAllProducts(null, new ResultListener<PayAllProductModel>() {
            @Override
            public void onSuccess(String subTag, PayAllProductModel model) {
                PayProducts.populateProducts(model);
                productLoadResult.setValue(true);
            }

            @Override
            public void onError(String subTag, String code, String msg) {
                productLoadResult.setValue(false);
            }
        });
    }

    public static MutableLiveData<Boolean> productLoadResult = new MutableLiveData<>();
    public VipPrivilegeViewModel(@NonNull Application application) {
        super(application);

    }

    /**
     * vipType 0 picks iconsPressed and any other value picks iconsNormal; the titles are the same
     * either way. With 0, entry 13 pairs vip_icon_11_press with the msg11 title.
     */
    public void loadPrivilegeItems(int vipType) {
        List<PrivilegeIcon> items = new ArrayList<>();
        if (vipType == 0) {
            for (int i = 0; i < titleIds.length; i++) {
                items.add(new PrivilegeIcon(iconsPressed[i], titleIds[i]));
            }
        } else {
            for (int i = 0; i < titleIds.length; i++) {
                items.add(new PrivilegeIcon(iconsNormal[i], titleIds[i]));
            }
        }
        privilegeItems.setValue(items);
    }

    /**
     * Set through setContext. The dokypay, PayPal and VTC paths cast it to Activity to open their
     * pages, so it must be an Activity for those channels.
     */
    Context context;
    PayManager payManager;

    /**
     * A second request on a channel is dropped until the first request's callback clears that
     * channel's flag. The Google path has no flag.
     */
    private boolean payingPaypal = false;
    private boolean payingWechat = false;
    private boolean payingAlipay = false;
    private boolean payingVtc = false;
    private boolean payingDokypay = false;

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Needs setContext first, and must run before a "google" payment, because payGoogle calls
     * payManager directly.
     */
    public void initPayManager(List<String> pids) {
        payManager = new PayManager().create();
        payManager.init(context, pids, UserSessionManager.getInstance().getUserId());
    }

    /**
     * Carries the server message when a PayPal, VTC, WeChat or Alipay request fails.
     */
    public EventLiveData2<String> errorEvent = new EventLiveData2<>();

    /**
     * Matching is exact and case-sensitive: "paypal" gives 2 and calls payPaypal. Any other name
     * leaves index at -1 and nothing runs, while a null channel throws in the string switch.
     */
    public void startPay(String orderid, String payChannel) {
        // 0 wechat, 1 alipay, 2 paypal, 3 google, 4 vtc, 5 dokypay
        int index = -1;
        switch (payChannel) {
            case "wechat":
                index = 0;
                break;
            case "ali":
                index = 1;
                break;
            case "paypal":
                index = 2;
                break;
            case "google":
                index = 3;
                break;
            case "vtc":
                index = 4;
                break;
            case "dokypay":
                index = 5;
                break;
        }
        switch (index) {
            case 0:
                payWechat(orderid);
                break;
            case 1:
                payAlipay(orderid);
                break;
            case 2:
                payPaypal(orderid);
                break;
            case 3:
                payGoogle(orderid);
                break;
            case 4:
                payVtc(orderid);
                break;
            case 5:
                payDokypay(orderid);
                break;
        }
    }

    /**
     * Opens the returned approval URL with request code 1004. A failure is only logged under
     * "dokypay"; errorEvent is not sent.
     */
    private void payDokypay(String id) {
        if (payingDokypay) return;
        payingDokypay = true;
        GoogleOrderApi.getInstance().getDokypayUrl(null, id, new ResultListener<PayGetVTCUrlModel>() {
            @Override
            public void onSuccess(String subTag, PayGetVTCUrlModel model) {
                payingDokypay = false;
                AppRouter.openDokypayPage(model.getData().getApprovalUrl(), (Activity) context, 1004);
            }

            @Override
            public void onError(String subTag, String code, String msg) {
                payingDokypay = false;
                AppLogger.log("dokypay", code + msg);
            }
        });
    }

    /**
     * Asks for an approval URL on channel "paypal" and opens it with request code 1003. Errors are
     * logged and forwarded to errorEvent.
     */
    private void payPaypal(String id) {
        if (payingPaypal) return;
        payingPaypal = true;
        GoogleOrderApi.getInstance().getPaypalUrl(null, id, "paypal", new ResultListener<PayGetPayPalUrlModel>() {
            @Override
            public void onSuccess(String subTag, PayGetPayPalUrlModel model) {
                payingPaypal = false;
                AppRouter.openPaypalPage(model.getData().getApprovalUrl(), (Activity) context, 1003);
            }

            @Override
            public void onError(String subTag, String code, String msg) {
                payingPaypal = false;
                AppLogger.log("Paypal", code + msg);
                errorEvent.sendEvent(msg);
            }
        });

    }

    /**
     * Same flow as payPaypal on channel "vtc_app", also with request code 1003.
     */
    private void payVtc(String id) {
        if (payingVtc) return;
        payingVtc = true;
        GoogleOrderApi.getInstance().getVtcUrl(null, id, "vtc_app", new ResultListener<PayGetVTCUrlModel>() {
            @Override
            public void onSuccess(String subTag, PayGetVTCUrlModel model) {
                payingVtc = false;
                AppRouter.openVtcPage(model.getData().getApprovalUrl(), (Activity) context, 1003);
            }

            @Override
            public void onError(String subTag, String code, String msg) {
                payingVtc = false;
                AppLogger.log("vtc", code + msg);
                errorEvent.sendEvent(msg);
            }
        });
    }

    private void payGoogle(String id) {
        payManager.pay(id);
    }

    /**
     * Fetches prepay data on channel "wx_app" and passes its fields to WeChatPayLauncher. The
     * timestamp is turned into a string and the package value is the fixed "Sign=WXPay".
     */
    public void payWechat(String larveId) {
        if (payingWechat) return;
        payingWechat = true;
        GoogleOrderApi.getInstance().getWeChatPayMsg(null, larveId, "wx_app", new ResultListener<WeChatPayMsgModel>() {
            @Override
            public void onSuccess(String subTag, WeChatPayMsgModel model) {
                payingWechat = false;
                // A nonzero errCode clears the flag but neither launches payment nor sends
                // errorEvent.
                if (model.errCode == 0) {
                    WeChatPayMsgModel.DataBean data = model.getData();

                    WeChatPayLauncher.pay(context, data.getAppid(), data.getMch_id(), data.getPrepay_id(), data.getNonce_str(), data.getTimestamp() + "", "Sign=WXPay", data.getSign());
                }
            }

            @Override
            public void onError(String subTag, String code, String msg) {
                payingWechat = false;
                errorEvent.sendEvent(msg);
            }
        });

    }

    /**
     * On success a new AliPayHelper is bound to the stored context and paid with the signed string
     * from channel "alipay_app".
     */
    public void payAlipay(String id) {
        if (payingAlipay) return;
        payingAlipay = true;
        GoogleOrderApi.getInstance().getAliPayMsg(null, id, "alipay_app", new ResultListener<ALiPayMsgModel>() {
            @Override
            public void onSuccess(String subTag, ALiPayMsgModel model) {
                payingAlipay = false;
                AliPayHelper aliPayHelper = new AliPayHelper().create();
                aliPayHelper.setContext(context);
                aliPayHelper.pay(model.getData().getSign());
            }

            @Override
            public void onError(String subTag, String code, String msg) {
                payingAlipay = false;
                errorEvent.sendEvent(msg);
            }
        });
    }

    public MutableLiveData<MyInfoDetailModel> userInfo = new MutableLiveData<>();
    /**
     * On success it posts the model and copies its uinfo into UserSessionManager. On error it
     * posts a placeholder that holds only errCode.
     */
    public void loadUserInfo() {
        MyInfoManager.getInstance().loadDetail(null, new ResultListener<MyInfoDetailModel>() {
            @Override
            public void onSuccess(String subTag, MyInfoDetailModel model) {
                userInfo.setValue(model);
                UserSessionManager.getInstance().setUserInfo(model.getData().getUinfo());
            }

            @Override
            public void onError(String subTag, String code, String msg) {
                // A numeric code is kept, so "401" gives errCode 401. A non-numeric or null code
                // makes parseInt throw, and errCode becomes -1.
                MyInfoDetailModel model = new MyInfoDetailModel();
                try {
                    model.errCode = Integer.parseInt(code);
                } catch (Exception e) {
                    model.errCode = -1;
                }
                userInfo.setValue(model);
            }
        });
    }
}
