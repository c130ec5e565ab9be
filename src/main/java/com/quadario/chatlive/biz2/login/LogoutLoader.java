/*
 * Sends a logout request to the login host and hands the LogoutModel to a listener. A single
 * shared loader is created on first use, and each call starts a fresh CallbackNetTask.
 */
package com.quadario.chatlive.biz2.login;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.login.api.LogoutApi;
import com.quadario.chatlive.biz2.model.login.LogoutModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

public class LogoutLoader {
    private static LogoutLoader instance = null;

    public LogoutLoader() {
    }

    /**
     * Double-checked creation under the class lock gives one shared loader. The public constructor
     * does not stop other instances.
     */
    public static LogoutLoader getInstance() {
        if (instance == null) {
            synchronized (LogoutLoader.class) {
                if (instance == null) {
                    instance = new LogoutLoader();
                }
            }
        }

        return instance;
    }

    /**
     * Takes no request data of its own. The owner and listener go straight to the task, and
     * retry() is called on it at once.
     */
    public void logout(LifecycleOwner owner, ResultListener<LogoutModel> listener) {
        new CallbackNetTask<LogoutModel>(owner, listener) {
            @Override
            public String getDefaultUrl() {
                return UrlConstants.loginUrl;
            }

            @Override
            public Call<LogoutModel> createCall(Retrofit service) {
                return service.create(LogoutApi.class).logout();
            }

            @Override
            protected String nextUrl() {
                return "1016";
            }
        }.retry();
    }
}
