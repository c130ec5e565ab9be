/*
 * Sends an account check to the server and hands its Boolean answer to a registered callback.
 * verifyAccount passes region, account, app and room ids to OssConfigLoader.submitLogin. On
 * success the listener forwards model.data to onBooleanResult, and on failure it forwards the
 * error message to onError.
 */
package com.quadario.liblogin;

import com.quadario.chatlive.biz2.model.login.BaseLoginModel;
import com.quadario.chatlive.biz2.login.OssConfigLoader;
import com.quadario.chatlive.net2.ResultListener;

/**
 * 请求服务端校验并回调布尔结果
 *
 */

public class AccountVerifier {

    /**
     * Read only when the reply arrives, so a callback set after verifyAccount but before the reply
     * still gets the result; while it is null, results and errors are dropped.
     */
    AccountVerifyCallback callback;

    private String cachedValue;

    public void verifyAccount(String accountRegion,String accountId,String appId,String roomId){
        OssConfigLoader.getInstance().submitLogin(null, accountRegion,accountId,appId,roomId, new ResultListener<BaseLoginModel<Boolean>>() {
            @Override
            public void onSuccess(String tag, BaseLoginModel<Boolean> model) {
                if(callback!=null){
                    callback.onBooleanResult(model.data);
                }
            }

            @Override
            public void onError(String tag, String errorCode, String errorMsg) {
                if(callback!=null){
                    callback.onError(errorMsg);
                }
            }
        });
    }


    public void setCallback(AccountVerifyCallback callback) {
        this.callback = callback;
    }



    public void onLegacyResult(String mLanguageOrCountryCode, String nickName, int operate, String data) {

    }

    public interface AccountVerifyCallback {
        void onRequestStart();
        void onError(String errorMsg);
        void onFlagResult(boolean value);
        void onBooleanResult(boolean value);
    }
}
