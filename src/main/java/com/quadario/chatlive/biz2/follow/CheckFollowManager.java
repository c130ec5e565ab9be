/*
 * Asks the server, through one shared instance, whether the user follows a given host. Each
 * checkFollow call builds a one-off CallbackNetTask bound to the caller's LifecycleOwner and
 * points it at the main base URL. The task takes its Retrofit call from CheckFollowService, is
 * started with retry(), and hands results to the given listener.
 */
package com.quadario.chatlive.biz2.follow;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.user.CheckFollowResponse;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

public class CheckFollowManager {
    /**
     * volatile so that, under the double-checked locking in getInstance, a thread that sees a
     * non-null reference also sees a fully built object.
     */
    private static volatile CheckFollowManager instance;

    private CheckFollowManager() {
    }

    public static CheckFollowManager getInstance() {
        if (instance == null) {
            synchronized (CheckFollowManager.class) {
                if (instance == null) {
                    instance = new CheckFollowManager();
                }
            }
        }
        return instance;
    }

    public void checkFollow(LifecycleOwner owner, final String hostId, final String pos, ResultListener<CheckFollowResponse> listener) {
        new CallbackNetTask<CheckFollowResponse>(owner, listener) {
            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<CheckFollowResponse> createCall(Retrofit retrofit) {
                return retrofit.create(CheckFollowService.class).checkFollow(hostId, pos);
            }

            @Override
            protected String nextUrl() {
                return "4601";
            }
        }.retry();
    }

}
