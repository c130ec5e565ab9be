/*
 * Sends third-party sign-in data (openid, token, user, nick) to the login host and reports the
 * LoginCheckAuthModel to a listener. Callers reach one shared loader through getInstance, and each
 * check creates its own CallbackNetTask.
 */
package com.quadario.chatlive.biz2.login;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.login.api.ThirdAuthApi;
import com.quadario.chatlive.biz2.model.login.LoginCheckAuthModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

public class AuthCheckLoader {
    /**
     * Created on demand by getInstance. The class declares no constructor, so the default public
     * one also exists.
     */
    private static AuthCheckLoader instance = null;

    public static AuthCheckLoader getInstance() {
        if (instance == null) {
            synchronized (AuthCheckLoader.class) {
                if (instance == null) {
                    instance = new AuthCheckLoader();
                }
            }
        }
        return instance;
    }

    /**
     * The four strings are captured by the anonymous task and forwarded unchanged to
     * thirdPartyAuth in this order. All are Strings, so a swapped argument still compiles.
     */
    public void checkAuth(LifecycleOwner owner,String openid,String token,String user,String nick, ResultListener<LoginCheckAuthModel> listener) {
        new CallbackNetTask<LoginCheckAuthModel>(owner,listener) {
            @Override
            public String getDefaultUrl() {
                return UrlConstants.loginUrl;
            }

            @Override
            public Call<LoginCheckAuthModel> createCall(Retrofit service) {
                return service.create(ThirdAuthApi.class).thirdPartyAuth(openid,token,user,nick);
            }

            @Override
            protected String nextUrl() {
                // This is the same code string that SmsCodeLoader.fetchSmsStatus returns.
                return "1025";
            }
        }.retry();
    }
}
