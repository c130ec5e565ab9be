/*
 * Fetches one page of the users who liked a post. getLikedList wraps a DynamicLikedListService
 * call in an anonymous CallbackNetTask bound to the caller's lifecycle owner and listener, then
 * calls retry() on it. The request URL comes from the caller, while the page size is fixed here.
 */
package com.quadario.chatlive.biz2.discover;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.discover.DynamicLikedListModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

public class DynamicLikedListApi {

    private static volatile DynamicLikedListApi instance;

    /**
     * Always sent as pagenum, so a request for pageNo 1 carries pageno=1&pagenum=20.
     */
    private final int pageSize = 20;

    public static DynamicLikedListApi getInstance() {
        if (instance == null){
            synchronized (DynamicLikedListApi.class){
                if (instance == null){
                    instance = new DynamicLikedListApi();
                }
            }
        }
        return instance;
    }

    public void getLikedList(LifecycleOwner owner, final String url, final  String rcid, final int pageNo, ResultListener<DynamicLikedListModel> listener) {
        new CallbackNetTask<DynamicLikedListModel>(owner, listener) {

            @Override
            public Call<DynamicLikedListModel> createCall(Retrofit retrofit) {
                return retrofit.create(DynamicLikedListService.class).getLikedList(url, rcid,pageNo, pageSize );
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "4007";
            }
        }.retry();
    }
}
