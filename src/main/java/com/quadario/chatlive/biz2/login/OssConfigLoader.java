/*
 * Serves two profile-side requests. submitLogin posts nickname, sex, avatar and birthday through
 * fillProfile on the login host and expects a Boolean wrapped in BaseLoginModel. loadOssConfig
 * sends a caller-built map to fetchOssPath on the host taken from AppUtils.ServerConfig. Each call
 * builds its own CallbackNetTask and calls retry() on it.
 */
package com.quadario.chatlive.biz2.login;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.login.api.ProfileApi;
import com.quadario.chatlive.biz2.model.login.BaseLoginModel;
import com.quadario.chatlive.biz2.model.login.LoginOSSConfModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.util.AppUtils;

import java.util.Map;

public class OssConfigLoader {
    private static OssConfigLoader instance = null;

    public OssConfigLoader() {
    }

    /**
     * Lazily creates the shared loader under the class lock, checking for null both before and
     * after taking the lock.
     */
    public static OssConfigLoader getInstance() {
        if (instance == null) {
            synchronized (OssConfigLoader.class) {
                if (instance == null) {
                    instance = new OssConfigLoader();
                }
            }
        }
        return instance;
    }

    /**
     * The four profile values are passed to fillProfile in this order. All are Strings, so a swap
     * would still compile.
     */
    public void submitLogin(LifecycleOwner owner, String nickname, String sex, String avatar, String birthday, ResultListener<BaseLoginModel<Boolean>> listener) {
        new CallbackNetTask<BaseLoginModel<Boolean>>(owner, listener) {
            @Override
            public String getDefaultUrl() {
                return UrlConstants.loginUrl;
            }

            @Override
            public Call<BaseLoginModel<Boolean>> createCall(Retrofit creator) {
                return creator.create(ProfileApi.class).fillProfile(nickname, sex, avatar, birthday);
            }

            @Override
            protected String nextUrl() {
                // Returns null. Every other task in these loaders returns a fixed code string
                // here.
                return null;
            }
        }.retry();
    }

    /**
     * params is a raw Map handed over unchanged, so its entries are whatever the caller put in.
     * The host is read each time the task asks for getDefaultUrl.
     */
    public void loadOssConfig(LifecycleOwner owner, Map params, ResultListener<LoginOSSConfModel> listener) {
        new CallbackNetTask<LoginOSSConfModel>(owner, listener) {
            @Override
            public String getDefaultUrl() {
                // The host is read from the server setting directly, not from UrlConstants.
                return AppUtils.ServerConfig.getBaseUrl();
            }

            @Override
            public Call<LoginOSSConfModel> createCall(Retrofit creator) {
                return creator.create(ProfileApi.class).fetchOssPath(params);
            }

            @Override
            protected String nextUrl() {
                return "1019";
            }
        }.retry();
    }
}
