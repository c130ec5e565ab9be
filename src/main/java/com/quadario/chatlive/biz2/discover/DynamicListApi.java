/*
 * Loads the post feed, likes a post and fetches a single post's details. Each method wraps one
 * DynamicService call in an anonymous CallbackNetTask bound to the caller's LifecycleOwner and
 * result listener. Each task uses UrlConstants.baseUrl as its default URL, returns its own nextUrl
 * string and has retry() called on it. The methods share nothing but the singleton and the fixed
 * feed page size.
 */
package com.quadario.chatlive.biz2.discover;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.discover.DynamicDetailModel;
import com.quadario.chatlive.biz2.model.discover.DynamicLikedResponse;
import com.quadario.chatlive.biz2.model.discover.DynamicListModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

public class DynamicListApi {

    private static volatile DynamicListApi instance;

    /**
     * Double-checked lazy creation: once the instance exists, the volatile read lets later calls
     * skip the lock, and the second check inside the lock makes sure only one instance is built.
     */
    public static DynamicListApi getInstance() {
        if (instance == null) {
            synchronized (DynamicListApi.class) {
                if (instance == null) {
                    instance = new DynamicListApi();
                }
            }
        }
        return instance;
    }

    /**
     * Feed page size, sent as pagenum. For pageNo 2 the request is
     * /dynamic/list?pageno=2&pagenum=20.
     */
    private final int pageSize = 20;

    /**
     * 获取动态列表
     */
    public void getDynamicList(LifecycleOwner owner, final int pageNo, ResultListener<DynamicListModel> listener) {
        new CallbackNetTask<DynamicListModel>(owner, listener) {

            @Override
            public Call<DynamicListModel> createCall(Retrofit retrofit) {
                return retrofit.create(DynamicService.class).getDynamicList(pageNo, pageSize);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "4000";
            }
        }.retry();
    }

    /**
     * 点赞
     */
    public void likeDynamic(LifecycleOwner owner, final String rcid, ResultListener<DynamicLikedResponse> listener) {
        new CallbackNetTask<DynamicLikedResponse>(owner, listener) {

            @Override
            public Call<DynamicLikedResponse> createCall(Retrofit retrofit) {
                // Only the post's rcid is sent, and the like goes out as a form-encoded POST.
                return retrofit.create(DynamicService.class).likeDynamic(rcid);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "4001";
            }
        }.retry();
    }

    /**
     * 获取动态详情
     */
    public void getDynamicDetail(LifecycleOwner owner, final String rcid, ResultListener<DynamicDetailModel> listener) {
        new CallbackNetTask<DynamicDetailModel>(owner, listener) {

            @Override
            public Call<DynamicDetailModel> createCall(Retrofit retrofit) {
                // The detail request is a GET with rcid as its only query parameter.
                return retrofit.create(DynamicService.class).getDynamicDetail(rcid);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "4002";
            }
        }.retry();
    }
}
