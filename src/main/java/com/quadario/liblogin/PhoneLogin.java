/*
 * Wraps the SMS code and phone binding requests of the phone login flow and reports each reply
 * through one PhoneLoginCallback. Each public method issues a single loader request. verifySmsCode
 * and sendSmsCode call the SmsCodeLoader method of the opposite name, resendSmsCode calls
 * resetSmsCode, and checkPhone and bindPhone call PhoneBindLoader. Successes map to
 * onVerifySuccess, onFlagResult, onCheckPhoneResult or onBindPhoneResult, and every failure goes
 * to onError with the loader's tag. Nothing here enforces an order between the calls, so the
 * caller sequences them.
 */
package com.quadario.liblogin;

import com.quadario.chatlive.biz2.model.login.LoginBindPhoneModel;
import com.quadario.chatlive.biz2.model.login.LoginCheckPhoneModel;
import com.quadario.chatlive.biz2.model.login.LoginSmsCodeModel;
import com.quadario.chatlive.biz2.login.PhoneBindLoader;
import com.quadario.chatlive.biz2.login.SmsCodeLoader;
import com.quadario.chatlive.net2.ResultListener;

/**
 * 处理手机号登录相关的逻辑
 *
 */
public class PhoneLogin {

    /**
     * Shared by all five requests; a reply that arrives while it is null is dropped.
     */
    PhoneLoginCallback callback;

    public void setCallback(PhoneLoginCallback callback){
        this.callback = callback;
    }

    /**
     * 验证验证码
     * @param phone
     * @param phoneCode
     * @param areaCode
     */
    public void verifySmsCode(final String phone,final String phoneCode,final String areaCode){
        // Goes through the loader's sendSmsCode; a success only reports that verification passed,
        // and the model is not read.
        SmsCodeLoader.getInstance().sendSmsCode(null, phone,phoneCode,areaCode, new ResultListener<LoginSmsCodeModel>() {
            @Override
            public void onSuccess(String tag, LoginSmsCodeModel model) {
                if(callback!=null){
                    callback.onVerifySuccess();
                }
            }

            @Override
            public void onError(String tag, String errorCode, String errorMsg) {
                if(callback!=null){
                    callback.onError(tag,errorMsg);
                }
            }
        });
    }

    public void sendSmsCode(String phone,String phoneCode,String areaCode){
        // Goes through the loader's verifySmsCode and forwards its boolean data unchanged.
        SmsCodeLoader.getInstance().verifySmsCode(null, phone,phoneCode,areaCode, new ResultListener<LoginSmsCodeModel>() {
            @Override
            public void onSuccess(String tag, LoginSmsCodeModel model) {
                if(callback!=null){
                    callback.onFlagResult(model.data);
                }
            }

            @Override
            public void onError(String tag, String errorCode, String errorMsg) {
                if(callback!=null){
                    callback.onError(tag, errorMsg);
                }
            }
        });
    }

    public void resendSmsCode(String phone,String phoneCode,String areaCode){
        // Handled exactly like sendSmsCode but via resetSmsCode, so the callback cannot tell a
        // resend result from a send result.
        SmsCodeLoader.getInstance().resetSmsCode(null, phone,phoneCode,areaCode, new ResultListener<LoginSmsCodeModel>() {
            @Override
            public void onSuccess(String tag, LoginSmsCodeModel model) {
                if(callback!=null){
                    callback.onFlagResult(model.data);
                }
            }

            @Override
            public void onError(String tag, String errorCode, String errorMsg) {
                if(callback!=null){
                    callback.onError(tag, errorMsg);
                }
            }
        });
    }

    /**
     * 检查电话号码和验证码
     * @param phone
     * @param sessionId
     * @param authCode
     */
    public void checkPhone(String phone,String sessionId,String authCode){
        // The whole model is passed on unchecked, leaving any errCode test to the callback.
        PhoneBindLoader.getInstance().checkPhone(null, phone, sessionId, authCode, new ResultListener<LoginCheckPhoneModel>() {
            @Override
            public void onSuccess(String tag, LoginCheckPhoneModel model) {
                if(callback!=null){
                    callback.onCheckPhoneResult(model);

                }
            }

            @Override
            public void onError(String tag, String errorCode, String errorMsg) {
                if(callback!=null){
                    callback.onError(tag,errorMsg);
                }
            }
        });
    }

    /**
     * 绑定手机号
     * @param phone
     * @param token
     * @param thrdToken
     */
    public void bindPhone(String phone,String token,String thrdToken){
        // Like checkPhone, forwards the full bind model without checking its error code.
        PhoneBindLoader.getInstance().bindPhone(null, phone, token, thrdToken, new ResultListener<LoginBindPhoneModel>() {
            @Override
            public void onSuccess(String tag, LoginBindPhoneModel model) {
                if(callback!=null){
                    callback.onBindPhoneResult(model);

                }
            }

            @Override
            public void onError(String tag, String errorCode, String errorMsg) {
                if(callback!=null){
                    callback.onError(tag,errorMsg);
                }
            }
        });
    }


    public interface PhoneLoginCallback{
        /**
         * 验证码验证通过
         */
        void onVerifySuccess();

        void onCheckPhoneResult(LoginCheckPhoneModel model);

        void onFlagResult(boolean value);

        void onBindPhoneResult(LoginBindPhoneModel model);

        /**
         * Receives the loader's tag and message; the loader's errorCode is not passed on.
         */
        void onError(String tag,String errorMsg);
    }
}
