/*
 * Fetches one page of a live ranking from the server. A single instance, made on first use by
 * getInstance, serves every caller. loadList wraps the LiveRankApi call in a CallbackNetTask,
 * hands it the caller's LifecycleOwner and listener, and calls retry on it straight away, so the
 * listener receives the LiveRankListModel.
 */
package com.quadario.chatlive.biz2.usercard;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.live.LiveRankListModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

/**
 * The rankings of the live section.
 */
public class LiveRankService {

    private static volatile LiveRankService instance;

    private LiveRankService() {
    }

    public static LiveRankService getInstance() {
        if (instance == null) {
            synchronized (LiveRankService.class) {
                // Second check under the class lock, so two first callers racing here still end up
                // with one shared instance.
                if (instance == null) {
                    instance = new LiveRankService();
                }
            }
        }
        return instance;
    }

    /**
     * One page of the ranking rankType (hosts, fans or users, by period) in rankRegion.
     */
    public void loadList(LifecycleOwner owner, int pageNo, String rankType, String rankRegion, ResultListener<LiveRankListModel> listener) {
        new CallbackNetTask<LiveRankListModel>(owner, listener) {
            @Override
            public Call<LiveRankListModel> createCall(Retrofit retrofit) {
                // pageNo, rankType and rankRegion go to getList unchanged; this class does no
                // paging, range checking or caching of its own.
                return retrofit.create(LiveRankApi.class).getList(pageNo, rankType, rankRegion);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "3210";
            }
        }.retry();
    }
}
