/*
 * Requests SMS codes from the server and reports the outcome to a single SmsCodeCallback.
 * requestSmsCode calls fetchSmsStatus without a phone number and only signals onSmsCodeSent.
 * requestSmsCodeFor sends to a given phone and passes the reply's boolean data to onCheckResult.
 * Both methods send failures to onError with the message alone.
 */
package com.quadario.liblogin;

import com.quadario.chatlive.biz2.model.login.LoginSmsCodeModel;
import com.quadario.chatlive.biz2.login.SmsCodeLoader;
import com.quadario.chatlive.net2.ResultListener;

/**
 * 向服务器请求验证短信的接口
 *
 */

public class SmsCodeRequester {

    /**
     * Read only when each reply arrives; while it is null, results and errors are dropped.
     */
    SmsCodeCallback callback;


    public void setCallback(SmsCodeCallback callback){
        this.callback = callback;
    }

    /**
     * 请求短信验证码
     */
    public void requestSmsCode(){
        SmsCodeLoader.getInstance().fetchSmsStatus(null, new ResultListener<LoginSmsCodeModel>() {
            @Override
            public void onSuccess(String tag, LoginSmsCodeModel model) {
                // The model is not inspected, so any successful reply counts as a sent code.
                if(callback!=null){
                    callback.onSmsCodeSent();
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

    /**
     * 按手机号请求，回调布尔结果
     *
     * @param phone
     */
    public void requestSmsCodeFor(String phone){
        SmsCodeLoader.getInstance().sendSmsCodeTo(null, phone, new ResultListener<LoginSmsCodeModel>() {
            @Override
            public void onSuccess(String tag, LoginSmsCodeModel model) {
                if(callback!=null){
                    // Unlike requestSmsCode, the answer here is the server's boolean rather than
                    // the bare fact of success.
                    callback.onCheckResult(model.data);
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

    public interface SmsCodeCallback{
        void onSmsCodeSent();
        void onError(String errorMsg);
        void onCheckResult(boolean value);
    }

}
