/*
 * Requests one page of a country's hosts by passing ctcode and pageNo to SingleCountryHostApi
 * inside a CallbackNetTask, and delivers the SingleCountryHostListModel to the listener. The
 * service is a stateless, lazily built singleton.
 */
package com.quadario.chatlive.biz2.usercard;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.live.SingleCountryHostListModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

/**
 * Live hosts of one country.
 */
public class SingleCountryHostService {

    /**
     * volatile lets the unsynchronized first check in getInstance see a fully constructed object.
     */
    private static volatile SingleCountryHostService instance;

    private SingleCountryHostService() {
    }

    public static SingleCountryHostService getInstance() {
        // The lock-free check returns the existing instance on every call after the first.
        if (instance == null) {
            synchronized (SingleCountryHostService.class) {
                // Under the lock, this second check stops a thread that lost the race from
                // creating another instance.
                if (instance == null) {
                    instance = new SingleCountryHostService();
                }
            }
        }
        return instance;
    }

    /**
     * ctcode is passed through unchanged; an empty string is sent as an empty ctcode query. The
     * task is created, retry() is called on it, and it is then dropped.
     */
    public void loadList(LifecycleOwner owner, String ctcode, int pageNo, ResultListener<SingleCountryHostListModel> listener) {
        new CallbackNetTask<SingleCountryHostListModel>(owner, listener) {
            @Override
            public Call<SingleCountryHostListModel> createCall(Retrofit retrofit) {
                return retrofit.create(SingleCountryHostApi.class).getList(ctcode, pageNo);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "3212";
            }
        }.retry();
    }
}
