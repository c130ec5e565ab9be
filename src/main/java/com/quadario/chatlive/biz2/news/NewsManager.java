/*
 * Requests message-center data (the red-dot list, clearing all dots, and pages of the friend list)
 * through one shared NewsManager. Each call creates a new CallbackNetTask that builds its Retrofit
 * call from NewsApi against UrlConstants.baseUrl and reports to the given ResultListener under the
 * caller's LifecycleOwner. The manager holds no per-request state besides its instance field.
 */
package com.quadario.chatlive.biz2.news;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.news.NewCleanAllModel;
import com.quadario.chatlive.biz2.model.news.NewFriendModel;
import com.quadario.chatlive.biz2.model.news.NewsDotListModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

/**
 * 消息中心Manager
 */
public class NewsManager {
    private static NewsManager instance;

    /**
     * Created lazily on first call; the second null check inside the lock keeps threads that both
     * saw null from building two managers.
     */
    public static NewsManager getInstance() {
        if (instance == null) {
            synchronized (NewsManager.class) {
                if (instance == null) {
                    instance = new NewsManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取消息小红点列表
     */
    public void loadDotList(LifecycleOwner owner, ResultListener<NewsDotListModel> listener) {
        // Each task overrides three hooks (base URL, call factory and nextUrl code) and is then
        // run through retry().
        new CallbackNetTask<NewsDotListModel>(owner, listener) {
            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public retrofit2.Call<NewsDotListModel> createCall(Retrofit retrofit) {
                return retrofit.create(NewsApi.class).fetchDotList();
            }

            @Override
            protected String nextUrl() {
                return "1022";
            }
        }.retry();
    }

    /**
     * 清除消息中心所有小红点
     */
    public void cleanAllDots(LifecycleOwner owner, ResultListener<NewCleanAllModel> listener) {
        new CallbackNetTask<NewCleanAllModel>(owner, listener) {
            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public retrofit2.Call<NewCleanAllModel> createCall(Retrofit retrofit) {
                return retrofit.create(NewsApi.class).cleanAll();
            }

            @Override
            protected String nextUrl() {
                return "1023";
            }
        }.retry();
    }

    /**
     * 分页获取好友列表
     */
    public void loadFriendList(LifecycleOwner owner, final int pageNo, final int pageNum, ResultListener<NewFriendModel> listener) {
        // pageNo and pageNum are final so the anonymous task can capture them; they are sent
        // unchanged as query values, e.g. pageNo 2 and pageNum 20 become pageno=2&pagenum=20.
        new CallbackNetTask<NewFriendModel>(owner, listener) {
            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public retrofit2.Call<NewFriendModel> createCall(Retrofit retrofit) {
                return retrofit.create(NewsApi.class).fetchFriendList(pageNo, pageNum);
            }

            @Override
            protected String nextUrl() {
                return "1023";
            }
        }.retry();
    }
}
