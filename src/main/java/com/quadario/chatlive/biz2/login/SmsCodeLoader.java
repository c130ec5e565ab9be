/*
 * Covers the SMS-code requests on the login host: sending a code, checking a code for registration
 * or for a forgotten password, a no-argument request through sendOldSmsCode, and submitting a code
 * through checkChangeSms. Each method wraps one SmsCodeApi call in an anonymous CallbackNetTask
 * and calls retry() on it. All of them deliver a LoginSmsCodeModel to the caller's listener.
 */
package com.quadario.chatlive.biz2.login;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.login.api.SmsCodeApi;
import com.quadario.chatlive.biz2.model.login.LoginSmsCodeModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

public class SmsCodeLoader {
    private static SmsCodeLoader instance = null;

    public SmsCodeLoader() {
    }

    /**
     * The shared loader is created once under the class lock, with a second null check inside it.
     */
    public static SmsCodeLoader getInstance() {
        if (instance == null) {
            synchronized (SmsCodeLoader.class) {
                if (instance == null) {
                    instance = new SmsCodeLoader();
                }
            }
        }

        return instance;
    }

    /**
     * Takes phone, areaCode and type, and forwards them to sendSmsCode in that same order.
     */
    public void sendSmsCode(LifecycleOwner owner, String phone, String areaCode, String type, ResultListener<LoginSmsCodeModel> listener) {
        new CallbackNetTask<LoginSmsCodeModel>(owner, listener) {
            @Override
            public String getDefaultUrl() {
                return UrlConstants.loginUrl;
            }

            @Override
            public Call<LoginSmsCodeModel> createCall(Retrofit service) {
                return service.create(SmsCodeApi.class).sendSmsCode(phone, areaCode, type);
            }

            @Override
            protected String nextUrl() {
                return "1017";
            }
        }.retry();
    }


    /**
     * Checks a code with checkRegSms. It shares code "1018" with resetSmsCode, so the two differ
     * only in the endpoint they call.
     */
    public void verifySmsCode(LifecycleOwner owner, String phone, String areaCode, String code, ResultListener<LoginSmsCodeModel> listener) {
        new CallbackNetTask<LoginSmsCodeModel>(owner, listener) {
            @Override
            public String getDefaultUrl() {
                return UrlConstants.loginUrl;
            }

            @Override
            public Call<LoginSmsCodeModel> createCall(Retrofit service) {
                return service.create(SmsCodeApi.class).checkRegSms(phone, areaCode, code);
            }

            @Override
            protected String nextUrl() {
                return "1018";
            }
        }.retry();
    }

    /**
     * Despite its name, this method checks a code for a forgotten password through checkForgetSms.
     * It does not send a new code.
     */
    public void resetSmsCode(LifecycleOwner owner, String phone, String areaCode, String code, ResultListener<LoginSmsCodeModel> listener) {
        new CallbackNetTask<LoginSmsCodeModel>(owner, listener) {
            @Override
            public String getDefaultUrl() {
                return UrlConstants.loginUrl;
            }

            @Override
            public Call<LoginSmsCodeModel> createCall(Retrofit service) {
                return service.create(SmsCodeApi.class).checkForgetSms(phone, areaCode, code);
            }

            @Override
            protected String nextUrl() {
                return "1018";
            }
        }.retry();
    }

    /**
     * Passes no arguments to sendOldSmsCode.
     */
    public void fetchSmsStatus(LifecycleOwner owner, ResultListener<LoginSmsCodeModel> listener) {
        new CallbackNetTask<LoginSmsCodeModel>(owner, listener) {
            @Override
            public String getDefaultUrl() {
                return UrlConstants.loginUrl;
            }

            @Override
            public Call<LoginSmsCodeModel> createCall(Retrofit service) {
                return service.create(SmsCodeApi.class).sendOldSmsCode();
            }

            @Override
            protected String nextUrl() {
                // Returns "1025", the same code AuthCheckLoader uses for checkAuth.
                return "1025";
            }
        }.retry();
    }

    /**
     * Passes the single sms string to checkChangeSms unchanged.
     */
    public void sendSmsCodeTo(LifecycleOwner owner, String sms, ResultListener<LoginSmsCodeModel> listener) {
        new CallbackNetTask<LoginSmsCodeModel>(owner, listener) {
            @Override
            public String getDefaultUrl() {
                return UrlConstants.loginUrl;
            }

            @Override
            public Call<LoginSmsCodeModel> createCall(Retrofit service) {
                return service.create(SmsCodeApi.class).checkChangeSms(sms);
            }

            @Override
            protected String nextUrl() {
                return "1026";
            }
        }.retry();
    }
}
