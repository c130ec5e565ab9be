/*
 * Grants and revokes a user's admin role by running ManagerService requests in CallbackNetTask,
 * with the HostManagerModel reply delivered to the caller's ResultListener. Only a uid is sent,
 * and no host id travels with either request. The two methods differ only in the call made and in
 * the nextUrl code, 3206 or 3207, and they share nothing beyond the single instance.
 */
package com.quadario.chatlive.biz2.usercard;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.live.HostManagerModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

/**
 * Making a user an admin of the current host's room, or no longer.
 */
public class ManagerApi {

    /**
     * volatile lets the unsynchronized first check in getInstance see a fully constructed object.
     */
    private static volatile ManagerApi instance;

    /**
     * Private so that only getInstance can create the object.
     */
    private ManagerApi() {
    }

    /**
     * The outer check avoids locking after creation, and the inner check keeps two racing threads
     * from each making an instance.
     */
    public static ManagerApi getInstance() {
        if (instance == null) {
            synchronized (ManagerApi.class) {
                if (instance == null) {
                    instance = new ManagerApi();
                }
            }
        }
        return instance;
    }

    public void addManager(LifecycleOwner owner, String uid, ResultListener<HostManagerModel> listener) {
        new CallbackNetTask<HostManagerModel>(owner, listener) {
            @Override
            public Call<HostManagerModel> createCall(Retrofit retrofit) {
                // uid is captured as given and sent as the only form field.
                return retrofit.create(ManagerService.class).addAdmin(uid);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "3206";
            }
        }.retry();
    }

    /**
     * Mirrors addManager, and only the request and the code differ.
     */
    public void removeManager(LifecycleOwner owner, String uid, ResultListener<HostManagerModel> listener) {
        new CallbackNetTask<HostManagerModel>(owner, listener) {
            @Override
            public Call<HostManagerModel> createCall(Retrofit retrofit) {
                return retrofit.create(ManagerService.class).removeAdmin(uid);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "3207";
            }
        }.retry();
    }
}
