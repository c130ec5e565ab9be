/*
 * Fetches one page of the list served at /friend/list. getFriendList captures the page number and
 * builds an anonymous CallbackNetTask around FriendListService.getFriendList for the caller's
 * lifecycle owner and listener. It then calls retry() on that task.
 */
package com.quadario.chatlive.biz2.discover;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.discover.FriendUserListModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

//好友列表
public class FriendListApi {

    private static volatile FriendListApi instance;

    /**
     * The instance is created on first use under the class lock and reused afterwards.
     */
    public static FriendListApi getInstance() {
        if (instance == null) {
            synchronized (FriendListApi.class) {
                if (instance == null) {
                    instance = new FriendListApi();
                }
            }
        }
        return instance;
    }

    /**
     * Fixed page size: each request sends pageno from the caller and pagenum=20.
     */
    private final int pageSize = 20;

    public void getFriendList(LifecycleOwner owner, final int pageNo, ResultListener<FriendUserListModel> resultListener) {
        new CallbackNetTask<FriendUserListModel>(owner, resultListener) {
            @Override
            public Call<FriendUserListModel> createCall(Retrofit retrofit) {
                return retrofit.create(FriendListService.class).getFriendList(pageNo, pageSize);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "4010";
            }
        }.retry();
    }
}
