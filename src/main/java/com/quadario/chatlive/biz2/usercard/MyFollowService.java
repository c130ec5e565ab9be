/*
 * Loads a page of the followed tab through MyFollowApi inside a CallbackNetTask, and the
 * MyFollowModel reaches the caller through a ResultListener. The only shared state is the single
 * instance, created on first use.
 */
package com.quadario.chatlive.biz2.usercard;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.live.MyFollowModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

/**
 * The followed tab: followed hosts who are live, their posts, and hosts to follow.
 */
public class MyFollowService {

    /**
     * volatile lets the unsynchronized first check in getInstance see a fully constructed object.
     */
    private static volatile MyFollowService instance;

    /**
     * Private so that only getInstance can create the object.
     */
    private MyFollowService() {
    }

    /**
     * The first check skips the lock after creation, and the second check inside the lock keeps
     * two threads from each making an instance.
     */
    public static MyFollowService getInstance() {
        if (instance == null) {
            synchronized (MyFollowService.class) {
                if (instance == null) {
                    instance = new MyFollowService();
                }
            }
        }
        return instance;
    }

    /**
     * pageNo and pageSize are passed through with no check, so the caller must supply sensible
     * values.
     */
    public void loadMyFollow(LifecycleOwner owner, int pageNo, int pageSize, ResultListener<MyFollowModel> listener) {
        new CallbackNetTask<MyFollowModel>(owner, listener) {
            @Override
            public Call<MyFollowModel> createCall(Retrofit retrofit) {
                // The captured ints are read each time createCall runs and cannot change, being
                // effectively final.
                return retrofit.create(MyFollowApi.class).getMyFollow(pageNo, pageSize);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "3214";
            }
        }.retry();
    }
}
