package com.quadario.chatlive.wechat;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Hands a server-signed order to WeChat. WeChat answers the app's WXPayEntryActivity, not this
 * class.
 */
public class WeChatPayLauncher {

    private WeChatPayLauncher() {
    }

    /**
     * Returns false when WeChat is not installed or refused the request.
     */
    public static boolean pay(Context context, String appId, String partnerId, String prepayId,
                              String nonceStr, String timeStamp, String packageValue, String sign) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(appId);
        if (!api.isWXAppInstalled()) {
            return false;
        }
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.packageValue = packageValue;
        req.sign = sign;
        return api.sendReq(req);
    }
}
