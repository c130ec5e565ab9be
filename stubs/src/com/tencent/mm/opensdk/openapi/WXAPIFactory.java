/*
 * Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk.openapi): a WeChat link with no
 * WeChat. Whether WeChat is installed is asked of the package manager; a payment request is
 * sent only then. The answer comes, as from WeChat, when the app hands an intent to
 * handleIntent: the last payment sent answers ERR_USER_CANCEL (unpaid), unless a test set that
 * prepay id as paid with setTestPaid.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.HashSet;
import java.util.Set;

public class WXAPIFactory {
    private static final Set<String> paidPrepayIds = new HashSet<>();
    private static PayReq pendingPay;

    /** For tests only: the payment with this prepay id answers paid (ERR_OK). */
    public static synchronized void setTestPaid(String prepayId) {
        paidPrepayIds.add(prepayId);
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!isWXAppInstalled()) {
                    return false;
                }
                if (req instanceof PayReq) {
                    synchronized (WXAPIFactory.class) {
                        pendingPay = (PayReq) req;
                    }
                }
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                PayReq req;
                boolean paid;
                synchronized (WXAPIFactory.class) {
                    req = pendingPay;
                    pendingPay = null;
                    paid = req != null && paidPrepayIds.remove(req.prepayId);
                }
                if (req == null || handler == null) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.prepayId = req.prepayId;
                resp.extData = req.extData;
                resp.transaction = req.transaction;
                resp.errCode = paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
                resp.errStr = paid ? "" : "cancelled";
                handler.onResp(resp);
                return true;
            }
        };
    }
}
