/*
 * Asks the login host, through CheckPhoneApi, about a phone number with its area code and returns
 * a LoginCheckPhoneModel to the listener. The shared loader is created on first use, and each
 * check runs in a new CallbackNetTask.
 */
package com.quadario.chatlive.biz2.login;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.login.api.CheckPhoneApi;
import com.quadario.chatlive.biz2.model.login.LoginCheckPhoneModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

public class PhoneCheckLoader {
    private static PhoneCheckLoader instance = null;

    public PhoneCheckLoader() {
    }

    /**
     * Creates the shared loader lazily, checking for null before and after taking the class lock.
     */
    public static PhoneCheckLoader getInstance() {
        if (instance == null) {
            synchronized (PhoneCheckLoader.class) {
                if (instance == null) {
                    instance = new PhoneCheckLoader();
                }
            }
        }

        return instance;
    }

    /**
     * Takes areaCode before phone, which is the reverse of SmsCodeLoader.sendSmsCode, so take care
     * with the order at call sites.
     */
    public void checkPhone(LifecycleOwner owner, String areaCode, String phone, ResultListener<LoginCheckPhoneModel> listener) {
        new CallbackNetTask<LoginCheckPhoneModel>(owner, listener) {
            @Override
            public String getDefaultUrl() {
                return UrlConstants.loginUrl;
            }

            @Override
            public Call<LoginCheckPhoneModel> createCall(Retrofit service) {
                return service.create(CheckPhoneApi.class).checkPhone(areaCode, phone);
            }

            @Override
            protected String nextUrl() {
                // Fixed code "1011" for this request.
                return "1011";
            }
        }.retry();
    }
}
