/*
 * Singleton that fetches the user's stream history page by page, and the streaming totals. Each
 * method builds a CallbackNetTask and calls retry() on it right away. The task's createCall picks
 * a LiveHistoryService request, and it points at UrlConstants.baseUrl, not the urlD used for
 * bills. No state is kept beyond the instance.
 */
package com.quadario.chatlive.biz2.personalcenter.mylive;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.personalcenter.mylive.LiveProfitModel;
import com.quadario.chatlive.biz2.model.personalcenter.mylive.MyLiveModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

/**
 * The user's past streams and streaming totals.
 */
public class LiveHistoryApi {

    /**
     * volatile lets the unsynchronized first check in getInstance see a fully constructed object.
     */
    private static volatile LiveHistoryApi instance;

    /**
     * Private, so getInstance is the only place an instance is made.
     */
    private LiveHistoryApi() {
    }

    /**
     * The lock runs only while the instance is still null; the inner check stops a second thread
     * that waited on the lock from replacing the first instance.
     */
    public static LiveHistoryApi getInstance() {
        if (instance == null) {
            synchronized (LiveHistoryApi.class) {
                if (instance == null) {
                    instance = new LiveHistoryApi();
                }
            }
        }
        return instance;
    }

    /**
     * pageNo and pageSize are passed through unchecked; zero or negative values reach the server
     * as they are.
     */
    public void getHistory(LifecycleOwner owner, int pageNo, int pageSize, ResultListener<MyLiveModel> listener) {
        new CallbackNetTask<MyLiveModel>(owner, listener) {
            @Override
            public Call<MyLiveModel> createCall(Retrofit retrofit) {
                return retrofit.create(LiveHistoryService.class).getHistory(pageNo, pageSize);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                // 5026 for the history and 5027 for the totals keep the two tasks apart.
                return "5026";
            }
        }.retry();
    }

    /**
     * Takes no paging or user arguments; the request carries no parameters.
     */
    public void getProfit(LifecycleOwner owner, ResultListener<LiveProfitModel> listener) {
        new CallbackNetTask<LiveProfitModel>(owner, listener) {
            @Override
            public Call<LiveProfitModel> createCall(Retrofit retrofit) {
                return retrofit.create(LiveHistoryService.class).getProfit();
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "5027";
            }
        }.retry();
    }
}
