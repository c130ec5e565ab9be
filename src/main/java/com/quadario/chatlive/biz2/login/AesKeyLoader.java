/*
 * Requests a LoginAeskeyModel from the login host and passes the result to the caller's
 * ResultListener. The request runs through a one-off CallbackNetTask subclass, and the loader
 * itself is one lazily created shared object.
 */
package com.quadario.chatlive.biz2.login;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.login.api.AeskeyApi;
import com.quadario.chatlive.biz2.model.login.LoginAeskeyModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

public class AesKeyLoader {
    /**
     * Null until the first getInstance call. It is then set once and reused.
     */
    private static AesKeyLoader instance = null;

    public AesKeyLoader() {
    }

    /**
     * Checks for null again inside the class lock, so two threads that both pass the first check
     * still create only one loader. The constructor is public, so callers can also make separate
     * instances.
     */
    public static AesKeyLoader getInstance() {
        if (instance == null) {
            synchronized (AesKeyLoader.class) {
                if (instance == null) {
                    instance = new AesKeyLoader();
                }
            }
        }

        return instance;
    }

    /**
     * Builds an anonymous task that supplies the host, the Retrofit call and a code string, then
     * calls retry() on it. No reference to the task is kept.
     */
    public void loadAesKey(LifecycleOwner owner, ResultListener<LoginAeskeyModel> listener) {
        new CallbackNetTask<LoginAeskeyModel>(owner, listener) {
            @Override
            public String getDefaultUrl() {
                return UrlConstants.loginUrl;
            }

            @Override
            public Call<LoginAeskeyModel> createCall(Retrofit service) {
                return service.create(AeskeyApi.class).fetchAeskey();
            }

            @Override
            protected String nextUrl() {
                return "1012";
            }
        }.retry();
    }
}
