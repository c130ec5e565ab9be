/*
 * Fetches the current user's info through LoginMyInfoApi.fetchMyInfo and parses it as a
 * LoginPswModel. The request uses UrlConstants.baseUrl instead of UrlConstants.loginUrl. A single
 * shared loader is created on demand.
 */
package com.quadario.chatlive.biz2.login;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.login.api.LoginMyInfoApi;
import com.quadario.chatlive.biz2.model.login.LoginPswModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

public class PasswordLoginLoader {
    private static PasswordLoginLoader instance = null;

    public PasswordLoginLoader() {
    }

    /**
     * Creates the shared loader on first use, checking for null both outside and inside the class
     * lock.
     */
    public static PasswordLoginLoader getInstance() {
        if (instance == null) {
            synchronized (PasswordLoginLoader.class) {
                if (instance == null) {
                    instance = new PasswordLoginLoader();
                }
            }
        }

        return instance;
    }

    /**
     * Sends no user data, only the owner and listener. The response type matches the
     * password-login calls.
     */
    public void loadPassword(LifecycleOwner owner, ResultListener<LoginPswModel> listener) {
        new CallbackNetTask<LoginPswModel>(owner, listener) {
            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<LoginPswModel> createCall(Retrofit service) {
                return service.create(LoginMyInfoApi.class).fetchMyInfo();
            }

            @Override
            protected String nextUrl() {
                // Fixed code "1021" for this request.
                return "1021";
            }
        }.retry();
    }
}
