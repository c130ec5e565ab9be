/*
 * Deletes a post by its rcid, either through /dynamic/del or, with a user id as well, through
 * /manage/deldynamic. Both methods wrap the matching DynamicDeleteService call in an anonymous
 * CallbackNetTask bound to the caller's lifecycle owner and listener. Each task uses
 * UrlConstants.baseUrl as its default URL and has retry() called on it. The two methods differ
 * only in endpoint, arguments and nextUrl string.
 */
package com.quadario.chatlive.biz2.discover;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.net2.BaseResponse;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

//删除动态
public class DynamicDeleteApi {

    private static volatile DynamicDeleteApi instance;

    /**
     * Lazily creates the shared instance. The volatile field and the re-check under the class lock
     * stop two threads from each creating one.
     */
    public static DynamicDeleteApi getInstance() {
        if (instance == null) {
            synchronized (DynamicDeleteApi.class) {
                if (instance == null) {
                    instance = new DynamicDeleteApi();
                }
            }
        }
        return instance;
    }

    public void deleteDynamic(LifecycleOwner owner, final String rcid, ResultListener<BaseResponse> listener) {
        new CallbackNetTask<BaseResponse>(owner, listener) {
            @Override
            public Call<BaseResponse> createCall(Retrofit retrofit) {
                return retrofit.create(DynamicDeleteService.class).deleteDynamic(rcid);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "4006";
            }
        }.retry();
    }

    /**
     * userId is sent as the uid form field next to rcid.
     */
    public void deleteDynamicByUser(LifecycleOwner owner, final String userId, final String rcid, ResultListener<BaseResponse> listener) {
        new CallbackNetTask<BaseResponse>(owner, listener) {
            @Override
            public Call<BaseResponse> createCall(Retrofit retrofit) {
                return retrofit.create(DynamicDeleteService.class).deleteDynamicByUser(userId,rcid);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "4011";
            }
        }.retry();
    }

}
