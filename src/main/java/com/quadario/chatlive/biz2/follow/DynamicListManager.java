/*
 * Fetches a paged list of a user's posts through one shared instance created lazily with
 * double-checked locking. getDynamicList builds a one-off CallbackNetTask tied to the caller's
 * LifecycleOwner and aims it at the main base URL. The task asks DynamicListService for the page,
 * is started with retry(), and the listener gets the DynamicListModel.
 */
package com.quadario.chatlive.biz2.follow;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.discover.DynamicListModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

public class DynamicListManager {

    private static volatile DynamicListManager instance;

    /**
     * Fixed page length sent as pagenum on every request; callers choose only pageNo and cannot
     * change the count.
     */
    private final int pageSize = 20;

    public static DynamicListManager getInstance() {
        if (instance == null) {
            synchronized (DynamicListManager.class) {
                if (instance == null) {
                    instance = new DynamicListManager();
                }
            }
        }
        return instance;
    }

    /**
     * pageNo is passed through unchanged, so any numbering base or bounds are left to the server.
     */
    public void getDynamicList(LifecycleOwner owner, final int pageNo, final String uid, ResultListener<DynamicListModel> listener) {
        new CallbackNetTask<DynamicListModel>(owner, listener) {
            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<DynamicListModel> createCall(Retrofit retrofit) {
                return retrofit.create(DynamicListService.class).getDynamicList(pageNo, pageSize, uid);
            }

            @Override
            protected String nextUrl() {
                return "4605";
            }
        }.retry();
    }
}
