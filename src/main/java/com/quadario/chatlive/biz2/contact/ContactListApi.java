package com.quadario.chatlive.biz2.contact;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.live.SelectContactsModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

/**
 * Finds users to share with or invite, by nick or id.
 */
public class ContactListApi {

    /**
     * volatile lets the unsynchronized first check in getInstance see a fully constructed object.
     */
    private static volatile ContactListApi instance;

    private ContactListApi() {
    }

    public static ContactListApi getInstance() {
        if (instance == null) {
            synchronized (ContactListApi.class) {
                if (instance == null) {
                    instance = new ContactListApi();
                }
            }
        }
        return instance;
    }

    /**
     * Users whose nick or id matches keyword, at most pageSize.
     */
    public void search(LifecycleOwner owner, String keyword, String pageSize, ResultListener<SelectContactsModel> listener) {
        new CallbackNetTask<SelectContactsModel>(owner, listener) {
            @Override
            public Call<SelectContactsModel> createCall(Retrofit retrofit) {
                return retrofit.create(ContactListService.class).search(keyword, pageSize);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "3216";
            }
        }.retry();
    }

    /**
     * Same as search; the contact picker calls it by this name.
     */
    public void getContacts(LifecycleOwner owner, String keyword, String pageSize, ResultListener<SelectContactsModel> listener) {
        search(owner, keyword, pageSize, listener);
    }
}
