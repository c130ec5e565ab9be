/*
 * Fetches the details of one video chat by id through ChatInfoApi, wrapped in a lifecycle-bound
 * CallbackNetTask that reports to the caller's ResultListener. The singleton keeps no other state,
 * and each call builds a fresh task that is not kept.
 */
package com.quadario.chatlive.biz2.videocall;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.videocall.CallDetailModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

public class CallDetailRepository {
    private static CallDetailRepository instance;
    public static CallDetailRepository getInstance(){
        if(instance==null){
            synchronized (CallDetailRepository.class){
                if(instance==null){
                    instance=new CallDetailRepository();
                }
            }
        }
        return instance;
    }

    public void loadCallDetail(LifecycleOwner owner, final String chatId, ResultListener<CallDetailModel> callback){
        new CallbackNetTask<CallDetailModel>(owner,callback) {

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<CallDetailModel> createCall(Retrofit retrofit) {
                // chatId becomes the chid query parameter. If it is null, Retrofit drops the
                // parameter instead of failing, so the server receives a request with no id.
                return retrofit.create(ChatInfoApi.class).fetchChatInfo(chatId);
            }

            @Override
            protected String nextUrl() {
                return "6200";
            }
        }.retry();
    }
}
