/*
 * Loads a paged list filtered by a ctCode value, and the client configuration returned as
 * HoneyChatFilterModel. Both methods build an anonymous CallbackNetTask around one
 * HoneyChatService call, bound to the caller's LifecycleOwner and listener. Each task uses
 * UrlConstants.baseUrl as its default URL and has retry() called on it. Only the list request uses
 * the fixed page size field.
 */
package com.quadario.chatlive.biz2.discover;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.discover.HoneyChatFilterModel;
import com.quadario.chatlive.biz2.model.discover.HoneyChatModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

public class HoneyChatApi {


    private static volatile HoneyChatApi instance;

    public static HoneyChatApi getInstance() {
        if (instance == null) {
            synchronized (HoneyChatApi.class) {
                if (instance == null) {
                    instance = new HoneyChatApi();
                }
            }
        }
        return instance;
    }

    /**
     * Sent as pagenum on every list request, whatever page is asked for.
     */
    private final int pageSize = 20;

    /**
     * A null ctCode drops ctcode from the query, leaving only the page parameters. For example,
     * pageNo 1 with ctCode null gives pageno=1&pagenum=20.
     */
    public void getHoneyChatList(LifecycleOwner owner, final int pageNo, final String ctCode, ResultListener<HoneyChatModel> resultListener) {
        new CallbackNetTask<HoneyChatModel>(owner, resultListener) {

            @Override
            public Call<HoneyChatModel> createCall(Retrofit retrofit) {
                return retrofit.create(HoneyChatService.class).getHoneyChatList(pageNo, pageSize, ctCode);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "4012";
            }
        }.retry();
    }


    /**
     * Takes no request arguments, so the configuration GET carries no parameters at all.
     */
    public void getHoneyChatFilter(LifecycleOwner owner, ResultListener<HoneyChatFilterModel> resultListener) {
        new CallbackNetTask<HoneyChatFilterModel>(owner, resultListener) {

            @Override
            public Call<HoneyChatFilterModel> createCall(Retrofit retrofit) {
                return retrofit.create(HoneyChatService.class).getFilterConfig();
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "4013";
            }
        }.retry();
    }
}
