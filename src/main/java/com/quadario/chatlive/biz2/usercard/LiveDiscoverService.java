/*
 * Loads the discover tab's header and its paged room list through LiveDiscoverApi, each in a
 * CallbackNetTask that hands the model to the caller's ResultListener. The header and the list are
 * independent requests with the codes 3208 and 3209, so a screen may start them in either order.
 * Only the lazily built single instance is shared.
 */
package com.quadario.chatlive.biz2.usercard;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.live.LiveDiscoverHeaderModel;
import com.quadario.chatlive.biz2.model.live.LiveDiscoverListModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

/**
 * The discover tab of the live section: its head (rankings, countries) and its rooms.
 */
public class LiveDiscoverService {

    /**
     * volatile lets the unsynchronized first check in getInstance see a fully constructed object.
     */
    private static volatile LiveDiscoverService instance;

    /**
     * Private so that getInstance is the only way to get the object.
     */
    private LiveDiscoverService() {
    }

    /**
     * The outer test skips the lock once the instance is set, and the inner test stops two threads
     * from each creating one.
     */
    public static LiveDiscoverService getInstance() {
        if (instance == null) {
            synchronized (LiveDiscoverService.class) {
                if (instance == null) {
                    instance = new LiveDiscoverService();
                }
            }
        }
        return instance;
    }

    /**
     * Takes no paging, so every call asks for the same header.
     */
    public void loadHeader(LifecycleOwner owner, ResultListener<LiveDiscoverHeaderModel> listener) {
        new CallbackNetTask<LiveDiscoverHeaderModel>(owner, listener) {
            @Override
            public Call<LiveDiscoverHeaderModel> createCall(Retrofit retrofit) {
                return retrofit.create(LiveDiscoverApi.class).getHeader();
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "3208";
            }
        }.retry();
    }

    /**
     * pageNo and pageSize go straight into the query with no range check, so zero or negative
     * values are sent as given.
     */
    public void loadList(LifecycleOwner owner, int pageNo, int pageSize, ResultListener<LiveDiscoverListModel> listener) {
        new CallbackNetTask<LiveDiscoverListModel>(owner, listener) {
            @Override
            public Call<LiveDiscoverListModel> createCall(Retrofit retrofit) {
                // A fresh Call is built from the captured ints on every createCall, since a
                // Retrofit Call runs only once.
                return retrofit.create(LiveDiscoverApi.class).getList(pageNo, pageSize);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "3209";
            }
        }.retry();
    }
}
