/*
 * Turns follow and unfollow actions into FollowActionApi requests run by CallbackNetTask, which
 * report the FollowResponseModel to the caller's ResultListener. The two methods differ only in
 * the API call and in the nextUrl code, 4203 or 4204. Only the lazily created instance is shared,
 * and nothing here filters repeats, so calling follow twice sends two requests.
 */
package com.quadario.chatlive.biz2.usercard;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.live.FollowResponseModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

/**
 * Follows and unfollows from the live screens; the reply data is true when done.
 */
public class FollowActionService {

    /**
     * volatile lets the unsynchronized first check in getInstance see a fully constructed object.
     */
    private static volatile FollowActionService instance;

    /**
     * Private so that getInstance is the only way to get the object.
     */
    private FollowActionService() {
    }

    /**
     * The outer check skips the lock after creation, and the inner check stops a second thread
     * that also saw null from building another instance.
     */
    public static FollowActionService getInstance() {
        if (instance == null) {
            synchronized (FollowActionService.class) {
                if (instance == null) {
                    instance = new FollowActionService();
                }
            }
        }
        return instance;
    }

    /**
     * Follows uid; position names where ("room", or empty).
     */
    public void follow(LifecycleOwner owner, String uid, String position, ResultListener<FollowResponseModel> listener) {
        new CallbackNetTask<FollowResponseModel>(owner, listener) {
            @Override
            public Call<FollowResponseModel> createCall(Retrofit retrofit) {
                // uid fills the hostid field, and position is passed through, so an empty string
                // is still sent as a field.
                return retrofit.create(FollowActionApi.class).follow(uid, position);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "4203";
            }
        }.retry();
    }

    /**
     * Unfollows uid.
     */
    public void unfollow(LifecycleOwner owner, String uid, ResultListener<FollowResponseModel> listener) {
        new CallbackNetTask<FollowResponseModel>(owner, listener) {
            @Override
            public Call<FollowResponseModel> createCall(Retrofit retrofit) {
                // Unlike follow, this request sends no position.
                return retrofit.create(FollowActionApi.class).unfollow(uid);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "4204";
            }
        }.retry();
    }
}
