/*
 * Searches users by keyword, age range, country, gender and a VIP flag, one page at a time.
 * searchUsers wraps SearchUserService.searchUsers in an anonymous CallbackNetTask bound to the
 * caller's lifecycle owner and listener, then calls retry() on it.
 */
package com.quadario.chatlive.biz2.discover;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.discover.SearchUserListModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

public class SearchUserApi {


    private static volatile SearchUserApi instance;


    public static SearchUserApi getInstance() {
        if (instance == null) {
            synchronized (SearchUserApi.class) {
                if (instance == null) {
                    instance = new SearchUserApi();
                }
            }
        }
        return instance;
    }

    /**
     * Sent as pagenum with every search.
     */
    private final int pageSize = 20;

    /**
     * Every filter is passed through unchanged as a string, in the same order, with pageSize
     * inserted after pageNo. Any null filter is left out of the query.
     */
    public void searchUsers(LifecycleOwner owner, final String keyword, final String ageMin, final String ageMax, final String country, final int pageNo, final String gender, final String onlyVip, final ResultListener<SearchUserListModel> resultListener) {
        new CallbackNetTask<SearchUserListModel>(owner, resultListener) {
            @Override
            public Call<SearchUserListModel> createCall(Retrofit retrofit) {
                return retrofit.create(SearchUserService.class).searchUsers(keyword, ageMin, ageMax, country, pageNo, pageSize, gender, onlyVip);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "4009";
            }
        }.retry();
    }
}
