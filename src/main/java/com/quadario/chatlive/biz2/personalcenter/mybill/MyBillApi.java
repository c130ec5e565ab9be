/*
 * Singleton that fetches the gift bill in pages. requestGiftsGiven and requestGiftsReceived each
 * build a CallbackNetTask and call retry() on it at once. Each task's createCall calls the
 * matching MyBillService request with the page, page size and uid that were passed in, and the
 * task points at UrlConstants.urlD. Both methods are void, so results come back only through the
 * listener.
 */
package com.quadario.chatlive.biz2.personalcenter.mybill;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.personalcenter.mybill.GiftsGivenModel;
import com.quadario.chatlive.biz2.model.personalcenter.mybill.GiftsReceivedModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

/**
 * The user's bill of gifts, on the account server (urlD) as the recharge records.
 */
public class MyBillApi {

    /**
     * volatile lets the unsynchronized first check in getInstance see a fully constructed object.
     */
    private static volatile MyBillApi instance;

    /**
     * Private, so getInstance is the only place an instance is made.
     */
    private MyBillApi() {
    }

    /**
     * A double check around the lock: the first check skips the lock once the instance exists, and
     * the second keeps racing threads from building two.
     */
    public static MyBillApi getInstance() {
        if (instance == null) {
            synchronized (MyBillApi.class) {
                if (instance == null) {
                    instance = new MyBillApi();
                }
            }
        }
        return instance;
    }

    /**
     * pageSize goes out under the query key page_num. uid is an int, so it is always sent and
     * cannot be left out.
     */
    public void requestGiftsGiven(LifecycleOwner owner, int page, int pageSize, int uid, ResultListener<GiftsGivenModel> listener) {
        new CallbackNetTask<GiftsGivenModel>(owner, listener) {
            @Override
            public Call<GiftsGivenModel> createCall(Retrofit retrofit) {
                return retrofit.create(MyBillService.class).getGiftsGiven(page, pageSize, uid);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.urlD;
            }

            @Override
            protected String nextUrl() {
                // 5024 and 5025 keep the two bill requests apart.
                return "5024";
            }
        }.retry();
    }

    /**
     * Same arguments and server as requestGiftsGiven; only the request and the reply model differ.
     */
    public void requestGiftsReceived(LifecycleOwner owner, int page, int pageSize, int uid, ResultListener<GiftsReceivedModel> listener) {
        new CallbackNetTask<GiftsReceivedModel>(owner, listener) {
            @Override
            public Call<GiftsReceivedModel> createCall(Retrofit retrofit) {
                return retrofit.create(MyBillService.class).getGiftsReceived(page, pageSize, uid);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.urlD;
            }

            @Override
            protected String nextUrl() {
                return "5025";
            }
        }.retry();
    }
}
