/*
 * Asks the server whether a phone number with its country code passes a check and reports the
 * answer through a callback. checkPhone first signals onRequestStart and then calls
 * PhoneCheckLoader. A reply with errCode 0 delivers model.data to onFlagResult; any other code
 * sends errMsg to onError, as does a transport error.
 */
package com.quadario.liblogin;

import com.quadario.chatlive.biz2.model.login.LoginCheckPhoneModel;
import com.quadario.chatlive.biz2.login.PhoneCheckLoader;
import com.quadario.chatlive.net2.ResultListener;

/**
 * 验证手机号码的逻辑
 *
 */

public class PhoneCheck {

    PhoneCheckCallback callback;

    public void checkPhone(final String phoneNumber,String countryCode){
        if(callback!=null){
            callback.onRequestStart();
        }
        PhoneCheckLoader.getInstance().checkPhone(null, countryCode,phoneNumber, new ResultListener<LoginCheckPhoneModel>() {
            @Override
            public void onSuccess(String tag, LoginCheckPhoneModel model) {
                if(callback!=null){
                    // A delivered reply can still carry a server error, so errCode is checked
                    // before data is read; for example errCode 1 goes to onError with errMsg.
                    if(model.errCode==0){
                        callback.onFlagResult(model.data);
                    }else{
                        callback.onError(model.errMsg);
                    }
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

    public void setCallback(PhoneCheckCallback callback) {
        this.callback = callback;
    }

    public interface PhoneCheckCallback{
        void onRequestStart();
        void onError(String errorMsg);
        void onFlagResult(boolean value);
    }
}
