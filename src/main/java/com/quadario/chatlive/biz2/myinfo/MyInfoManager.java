/*
 * Fetches the my-info page data through one shared MyInfoManager: detail and balance both go to
 * the same /user/myinfo endpoint via MyInfoDetailApi, differing only in the extra query value, and
 * each request runs in a new CallbackNetTask tied to the caller's LifecycleOwner and
 * ResultListener.
 */
package com.quadario.chatlive.biz2.myinfo;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.myinfo.MyInfoBalanceModel;
import com.quadario.chatlive.biz2.model.myinfo.MyInfoDetailModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

/**
 * 此类用于获取我的信息界面显示的用户明细信息与余额信息
 */

public class MyInfoManager {

    private static volatile MyInfoManager instance;

    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * saw null from creating two managers.
     */
    public static MyInfoManager getInstance() {
        if (instance == null) {
            synchronized (MyInfoManager.class) {
                if (instance == null) {
                    instance = new MyInfoManager();
                }
            }
        }
        return instance;
    }

    public void loadDetail(LifecycleOwner owner, ResultListener<MyInfoDetailModel> listener) {
        new CallbackNetTask<MyInfoDetailModel>(owner, listener) {

            @Override
            public retrofit2.Call<MyInfoDetailModel> createCall(Retrofit retrofit) {
                // The literal "detail" selects the detail response, which is parsed as
                // MyInfoDetailModel.
                return retrofit.create(MyInfoDetailApi.class).fetchDetail("detail");
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "2004";
            }
        }.retry();
    }

    public void loadBalance(LifecycleOwner owner, ResultListener<MyInfoBalanceModel> listener) {
        new CallbackNetTask<MyInfoBalanceModel>(owner, listener) {
            @Override
            public retrofit2.Call<MyInfoBalanceModel> createCall(Retrofit retrofit) {
                // Same endpoint as loadDetail, but "balance" requests the balance data, parsed as
                // MyInfoBalanceModel; both tasks return the same nextUrl code "2004".
                return retrofit.create(MyInfoDetailApi.class).fetchBalance("balance");
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "2004";
            }
        }.retry();
    }
}
