/*
 * Sends the five video chat actions of CallApi, each as its own CallbackNetTask bound to the
 * caller's LifecycleOwner and reporting a BaseResponse to the ResultListener. The methods share
 * only the singleton and the default host from UrlConstants, and each returns a different fixed
 * string from nextUrl. Nothing here records call state, so any ordering between these requests is
 * left to callers; cancelCall, for one, is sent even when no applyCall came before it.
 */
package com.quadario.chatlive.biz2.videocall;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.net2.BaseResponse;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

public class CallRepository {
    private static CallRepository instance;
    public static CallRepository getInstance(){
        // The outer null check avoids locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating a repository.
        if(instance==null){
            synchronized (CallRepository.class){
                if(instance==null){
                    instance=new CallRepository();
                }
            }
        }
        return instance;
    }
    /**
     * 发起视频聊天申请
     */
    public void applyCall(LifecycleOwner owner, final String tuid, final int type, ResultListener<BaseResponse> callback){
        // tuid and type are final because the anonymous task reads them later inside createCall,
        // where the captured values are used rather than re-read.
        new CallbackNetTask<BaseResponse>(owner,callback) {
            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<BaseResponse> createCall(Retrofit retrofit) {
                return retrofit.create(CallApi.class).applyCall(tuid,type);
            }

            @Override
            protected String nextUrl() {
                return "6101";
            }
        }.retry();
    }

    /**
     * 取消视频聊天申请
     */
    public void cancelCall(LifecycleOwner owner, final String tuid, final int type, ResultListener<BaseResponse> callback){
        new CallbackNetTask<BaseResponse>(owner,callback) {
            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<BaseResponse> createCall(Retrofit retrofit) {
                return retrofit.create(CallApi.class).cancelCall(tuid,type);
            }

            @Override
            protected String nextUrl() {
                return "6102";
            }
        }.retry();
    }

    /**
     * 响应视频聊天申请
     */
    public void respondCall(LifecycleOwner owner, final String fuid, final int type, final int isAgree, ResultListener<BaseResponse> callback){
        // isAgree is sent as the isagree form field. Nothing here limits it to particular values,
        // so whatever the caller passes is posted.
        new CallbackNetTask<BaseResponse>(owner,callback) {
            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<BaseResponse> createCall(Retrofit retrofit) {
                return retrofit.create(CallApi.class).respondCall(fuid,type,isAgree);
            }

            @Override
            protected String nextUrl() {
                return "6103";
            }
        }.retry();
    }

    /**
     * 视频聊天回执
     */
    public void reportCallback(LifecycleOwner owner, final int status, ResultListener<BaseResponse> callback){
        // status goes out unchanged as the only form field of the receipt request.
        new CallbackNetTask<BaseResponse>(owner,callback) {
            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<BaseResponse> createCall(Retrofit retrofit) {
                return retrofit.create(CallApi.class).reportCallback(status);
            }

            @Override
            protected String nextUrl() {
                return "6104";
            }
        }.retry();
    }

    /**
     * 退出视频聊天
     */
    public void quitCall(LifecycleOwner owner, final int isAuto, ResultListener<BaseResponse> callback){
        // Like the receipt, quit carries a single int field, is_auto, and the values isAuto may
        // take are not checked here.
        new CallbackNetTask<BaseResponse>(owner,callback) {
            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<BaseResponse> createCall(Retrofit retrofit) {
                return retrofit.create(CallApi.class).quitCall(isAuto);
            }

            @Override
            protected String nextUrl() {
                return "6105";
            }
        }.retry();
    }
}
