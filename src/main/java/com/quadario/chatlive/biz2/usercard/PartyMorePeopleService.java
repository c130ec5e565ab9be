/*
 * Fetches one page of the party list by sending PartyMorePeopleApi's request through a
 * CallbackNetTask, which hands the parsed PartyMorePeopleListModel to the caller's listener. One
 * instance is shared, created lazily by getInstance. The instance holds no state, so each loadList
 * call builds its own task.
 */
package com.quadario.chatlive.biz2.usercard;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.live.PartyMorePeopleListModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

/**
 * Party rooms live now.
 */
public class PartyMorePeopleService {

    /**
     * volatile lets the unsynchronized first check in getInstance see a fully constructed object.
     */
    private static volatile PartyMorePeopleService instance;

    private PartyMorePeopleService() {
    }

    public static PartyMorePeopleService getInstance() {
        // This first check takes no lock, so calls made after the instance exists skip the
        // synchronized block.
        if (instance == null) {
            synchronized (PartyMorePeopleService.class) {
                // Second check under the class lock: if two threads both saw null in the first
                // check, only one of them creates the instance.
                if (instance == null) {
                    instance = new PartyMorePeopleService();
                }
            }
        }
        return instance;
    }

    /**
     * The anonymous task captures pageNo and pageSize. It is not stored anywhere, and retry() is
     * the only call made on it.
     */
    public void loadList(LifecycleOwner owner, int pageNo, int pageSize, ResultListener<PartyMorePeopleListModel> listener) {
        new CallbackNetTask<PartyMorePeopleListModel>(owner, listener) {
            @Override
            public Call<PartyMorePeopleListModel> createCall(Retrofit retrofit) {
                // Retrofit builds the API proxy from the retrofit instance the task supplies, so
                // the request goes to the base url given below.
                return retrofit.create(PartyMorePeopleApi.class).getList(pageNo, pageSize);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "3215";
            }
        }.retry();
    }
}
