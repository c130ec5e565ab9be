/*
 * Loads one page of recommendations by wrapping RecommendApi's request in a CallbackNetTask, whose
 * listener receives the RecommendMergeListModel. The service is a lazily created singleton with no
 * fields besides the instance, so calls share nothing but that object.
 */
package com.quadario.chatlive.biz2.usercard;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.live.RecommendMergeListModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

/**
 * Recommended rooms, banners and the party entry of the live tab.
 */
public class RecommendService {

    /**
     * volatile lets the unsynchronized first check in getInstance see a fully constructed object.
     */
    private static volatile RecommendService instance;

    private RecommendService() {
    }

    public static RecommendService getInstance() {
        // The unlocked check keeps getInstance cheap once the instance has been created.
        if (instance == null) {
            synchronized (RecommendService.class) {
                // Checked again inside the lock, so that threads racing through the first check
                // build only one instance.
                if (instance == null) {
                    instance = new RecommendService();
                }
            }
        }
        return instance;
    }

    /**
     * Each call builds a new task that captures the paging values. retry() is invoked on the task
     * right away, and the task itself is not kept.
     */
    public void loadList(LifecycleOwner owner, int pageNo, int pageSize, ResultListener<RecommendMergeListModel> listener) {
        new CallbackNetTask<RecommendMergeListModel>(owner, listener) {
            @Override
            public Call<RecommendMergeListModel> createCall(Retrofit retrofit) {
                // pageNo and pageSize reach RecommendApi.getList unchanged.
                return retrofit.create(RecommendApi.class).getList(pageNo, pageSize);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "3213";
            }
        }.retry();
    }
}
