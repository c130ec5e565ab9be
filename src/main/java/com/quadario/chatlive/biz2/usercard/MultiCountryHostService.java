/*
 * Loads one page of hosts grouped by country through MultiCountryHostApi, run in a CallbackNetTask
 * that passes the model to the caller's ResultListener. Nothing but the lazily built single
 * instance is shared between calls.
 */
package com.quadario.chatlive.biz2.usercard;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.live.MultiCountryHostListModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

/**
 * Live hosts grouped by country.
 */
public class MultiCountryHostService {

    /**
     * volatile lets the unsynchronized first check in getInstance see a fully constructed object.
     */
    private static volatile MultiCountryHostService instance;

    /**
     * Private so that getInstance is the only way to get the object.
     */
    private MultiCountryHostService() {
    }

    /**
     * The outer test skips the lock once set, and the inner test stops racing threads from
     * building a second instance.
     */
    public static MultiCountryHostService getInstance() {
        if (instance == null) {
            synchronized (MultiCountryHostService.class) {
                if (instance == null) {
                    instance = new MultiCountryHostService();
                }
            }
        }
        return instance;
    }

    /**
     * pageNo is forwarded without a range check. The request carries no page size, so the page
     * length is whatever the server returns.
     */
    public void loadList(LifecycleOwner owner, int pageNo, ResultListener<MultiCountryHostListModel> listener) {
        new CallbackNetTask<MultiCountryHostListModel>(owner, listener) {
            @Override
            public Call<MultiCountryHostListModel> createCall(Retrofit retrofit) {
                return retrofit.create(MultiCountryHostApi.class).getList(pageNo);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                // Code 3211 belongs to this request alone.
                return "3211";
            }
        }.retry();
    }
}
