/*
 * Handles two phone requests on the login host. bindPhone links a phone using a password and a
 * verification code, and checkPhone submits an area code, phone and code through changePhone. The
 * two share one lazily created loader, and each call starts its own CallbackNetTask.
 */
package com.quadario.chatlive.biz2.login;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.login.api.BindPhoneApi;
import com.quadario.chatlive.biz2.model.login.LoginBindPhoneModel;
import com.quadario.chatlive.biz2.model.login.LoginCheckPhoneModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

public class PhoneBindLoader {
    private static PhoneBindLoader instance = null;

    public PhoneBindLoader() {
    }

    /**
     * Double-checked creation under the class lock. The public constructor still allows other
     * instances.
     */
    public static PhoneBindLoader getInstance() {
        if (instance == null) {
            synchronized (PhoneBindLoader.class) {
                if (instance == null) {
                    instance = new PhoneBindLoader();
                }
            }
        }

        return instance;
    }

    /**
     * No area code is sent here, unlike checkPhone.
     */
    public void bindPhone(LifecycleOwner owner, String phone, String password, String code, ResultListener<LoginBindPhoneModel> listener) {
        new CallbackNetTask<LoginBindPhoneModel>(owner, listener) {
            @Override
            public String getDefaultUrl() {
                return UrlConstants.loginUrl;
            }

            @Override
            public Call<LoginBindPhoneModel> createCall(Retrofit service) {
                // The fourth argument is always the literal "1", so callers cannot set it.
                return service.create(BindPhoneApi.class).bindPhone(phone, password, code, "1");
            }

            @Override
            protected String nextUrl() {
                return "1027";
            }
        }.retry();
    }

    /**
     * Although it is named checkPhone, this method calls BindPhoneApi.changePhone, and its result
     * type is LoginCheckPhoneModel.
     */
    public void checkPhone(LifecycleOwner owner, String areaCode, String phone, String code, ResultListener<LoginCheckPhoneModel> listener) {
        new CallbackNetTask<LoginCheckPhoneModel>(owner, listener) {
            @Override
            public String getDefaultUrl() {
                return UrlConstants.loginUrl;
            }

            @Override
            public Call<LoginCheckPhoneModel> createCall(Retrofit service) {
                return service.create(BindPhoneApi.class).changePhone(areaCode, phone, code);
            }

            @Override
            protected String nextUrl() {
                // Code "1028" follows bindPhone's "1027".
                return "1028";
            }
        }.retry();
    }
}
