/*
 * Fetches a page of the user's contacts from the server. A lazily created singleton builds a
 * CallbackNetTask per request, whose Retrofit call goes to ContactListService.search, and the
 * result reaches the caller's ResultListener, with the caller's LifecycleOwner passed along.
 */
package com.quadario.chatlive.biz2.contact;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.live.SelectContactsModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

/**
 * The user's contacts to share with or invite, page by page.
 */
public class ContactListApi {

    /**
     * volatile, so a thread that reads a non-null instance also sees it fully constructed.
     */
    private static volatile ContactListApi instance;

    private ContactListApi() {
    }

    public static ContactListApi getInstance() {
        // The first check skips the lock once the instance exists; the second check, under the
        // lock, stops two threads that both saw null from each creating one.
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
     * Page pageNo (from 1) of the user's contacts, pageSize of them.
     */
    public void search(LifecycleOwner owner, String pageNo, String pageSize, ResultListener<SelectContactsModel> listener) {
        new CallbackNetTask<SelectContactsModel>(owner, listener) {
            @Override
            public Call<SelectContactsModel> createCall(Retrofit retrofit) {
                // The page values go to the service as strings, for example "1" and "20" for the
                // first twenty contacts.
                return retrofit.create(ContactListService.class).search(pageNo, pageSize);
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
    public void getContacts(LifecycleOwner owner, String pageNo, String pageSize, ResultListener<SelectContactsModel> listener) {
        search(owner, pageNo, pageSize, listener);
    }
}
