/*
 * Requests a LoginTokenModel from the login host through TokenApi.fetchToken and hands it to the
 * caller's listener. A shared loader is created on first use, and each request runs in a new
 * CallbackNetTask that is started by calling retry().
 */
package com.quadario.chatlive.biz2.login;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.login.api.TokenApi;
import com.quadario.chatlive.biz2.model.login.LoginTokenModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

public class TokenLoader {
    private static TokenLoader instance = null;

    public TokenLoader() {
    }

    /**
     * Creates the shared instance lazily, checking for null again inside the class lock.
     */
    public static TokenLoader getInstance() {
        if (instance == null) {
            synchronized (TokenLoader.class) {
                if (instance == null) {
                    instance = new TokenLoader();
                }
            }
        }

        return instance;
    }

    /**
     * Sends no request data of its own, only the owner and listener used by the task.
     */
    public void loadToken(LifecycleOwner owner, ResultListener<LoginTokenModel> listener) {
        new CallbackNetTask<LoginTokenModel>(owner, listener) {
            @Override
            public String getDefaultUrl() {
                return UrlConstants.loginUrl;
            }

            @Override
            public Call<LoginTokenModel> createCall(Retrofit service) {
                return service.create(TokenApi.class).fetchToken();
            }

            @Override
            protected String nextUrl() {
                // Fixed code "1015" for this request.
                return "1015";
            }
        }.retry();
    }
}
