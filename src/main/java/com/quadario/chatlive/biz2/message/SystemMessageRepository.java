/*
 * Loads one page of system messages by wrapping SystemMessageApi.fetchMessageList in a
 * CallbackNetTask tied to the caller's LifecycleOwner, with the result handed to the
 * ResultListener. The singleton holds no other state, so paging depends entirely on the pageNo and
 * pageNum the caller passes.
 */
package com.quadario.chatlive.biz2.message;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.chat.SystemListModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

public class SystemMessageRepository {

    private static volatile SystemMessageRepository instance;

    public static SystemMessageRepository getInstance() {
        if(instance==null){
            synchronized (SystemMessageRepository.class){
                if(instance==null){
                    instance=new SystemMessageRepository();
                }
            }

        }
        return instance;
    }

    /**
     * No range check is made on pageNo or pageNum, so whatever values arrive, zero or negative
     * included, are sent to the server as they are.
     */
    public void loadSystemMessages(LifecycleOwner owner, final int pageNo,final int pageNum, ResultListener<SystemListModel> callback){
        new CallbackNetTask<SystemListModel>(owner,callback) {
            @Override
            public Call<SystemListModel> createCall(Retrofit retrofit) {
                return retrofit.create(SystemMessageApi.class).fetchMessageList(pageNo,pageNum);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "4701";
            }
        }.retry();
    }

}
