/*
 * Loads a user's basic info by uid through one shared LiteInfoManager, wrapping the LiteInfoApi
 * call in a new CallbackNetTask bound to the caller's LifecycleOwner and ResultListener.
 */
package com.quadario.chatlive.biz2.myinfo;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.myinfo.LiteInfoModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

/**
 * 轻量级的个人信息管理类，可以获取用户id，头像等基础信息，
 */

public class LiteInfoManager {
    /**
     * Volatile so a thread that reads it outside the lock sees a fully constructed manager.
     */
    private static volatile LiteInfoManager instance;

    public static LiteInfoManager getInstance() {
        if (instance == null) {
            synchronized (LiteInfoManager.class) {
                if (instance == null) {
                    instance = new LiteInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * The uid is captured by the anonymous task and passed to fetchLiteInfo whenever createCall
     * builds a call; the task is then run through retry().
     */
    public void loadLiteInfo(LifecycleOwner owner, String uid, ResultListener<LiteInfoModel> listener) {
        new CallbackNetTask<LiteInfoModel>(owner, listener) {
            @Override
            public retrofit2.Call<LiteInfoModel> createCall(Retrofit retrofit) {
                return retrofit.create(LiteInfoApi.class).fetchLiteInfo(uid);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "2013";
            }
        }.retry();
    }
}
