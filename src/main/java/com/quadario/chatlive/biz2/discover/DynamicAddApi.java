/*
 * Publishes a new post. addDynamic builds an anonymous CallbackNetTask bound to the caller's
 * LifecycleOwner and listener, whose createCall passes the text, image and video strings to
 * DynamicAddService, and then calls retry() on it. Callers share one instance from getInstance.
 */
package com.quadario.chatlive.biz2.discover;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.net2.BaseResponse;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

//发布动态
public class DynamicAddApi {

    private static volatile DynamicAddApi instance;

    /**
     * Double-checked locking: the volatile field and the second null test inside the lock keep two
     * threads from each building an instance.
     */
    public static DynamicAddApi getInstance() {
        if (instance == null) {
            synchronized (DynamicAddApi.class) {
                if (instance == null) {
                    instance = new DynamicAddApi();
                }
            }
        }
        return instance;
    }

    public void addDynamic(LifecycleOwner owner, final String text, final String img, final String video, ResultListener<BaseResponse> listener) {
        new CallbackNetTask<BaseResponse>(owner, listener) {
            @Override
            public Call<BaseResponse> createCall(Retrofit retrofit) {
                return retrofit.create(DynamicAddService.class).addDynamic(text, img, video);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "4008";
            }
        }.retry();
    }

}
