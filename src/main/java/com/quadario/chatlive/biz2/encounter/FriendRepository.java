/*
 * Loads mutual-like and adorer user lists page by page, and deletes likes, through FriendApi. The
 * two list methods share the fixed pageSize field, so callers pick only the page number. Every
 * method builds an anonymous CallbackNetTask with baseUrl, creates the Retrofit call inside
 * createCall and starts it with retry(). Results come back through the ResultListener; nothing is
 * returned.
 */
package com.quadario.chatlive.biz2.encounter;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.encounter.DoLikeResponse;
import com.quadario.chatlive.biz2.model.encounter.UserListModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

public class FriendRepository {

    /**
     * volatile so threads that skip the lock see a fully constructed instance.
     */
    private static volatile FriendRepository instance = null;

    public static FriendRepository getInstance() {
        if (instance == null) {
            synchronized (FriendRepository.class) {
                if (instance == null) {
                    instance = new FriendRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Sent as pagenum on both list requests, so page 3 asks for pageno=3 and pagenum=20; changing
     * it changes both lists.
     */
    final private int pageSize = 20;

    /**
     * page is passed through unchanged as pageno, with no bounds check.
     */
    public void fetchBothLikes(LifecycleOwner lifecycleOwner, int page, ResultListener<UserListModel> resultListener) {
        new CallbackNetTask<UserListModel>(lifecycleOwner, resultListener) {

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<UserListModel> createCall(Retrofit retrofit) {
                return retrofit.create(FriendApi.class).getBothLikeList(page, pageSize);
            }

            @Override
            protected String nextUrl() {
                return "4103";
            }
        }.retry();
    }

    public void fetchAdorers(LifecycleOwner lifecycleOwner, int page, ResultListener<UserListModel> resultListener) {
        new CallbackNetTask<UserListModel>(lifecycleOwner, resultListener) {

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<UserListModel> createCall(Retrofit retrofit) {
                return retrofit.create(FriendApi.class).getAdorerList(page, pageSize);
            }

            @Override
            protected String nextUrl() {
                return "4104";
            }
        }.retry();
    }

    /**
     * Sends the same likeuid field as EncounterRepository.doLike and returns the same
     * DoLikeResponse type.
     */
    public void deleteLike(LifecycleOwner lifecycleOwner, String uniqueId, ResultListener<DoLikeResponse> resultListener) {
        new CallbackNetTask<DoLikeResponse>(lifecycleOwner, resultListener) {

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<DoLikeResponse> createCall(Retrofit retrofit) {
                return retrofit.create(FriendApi.class).deleteLike(uniqueId);
            }

            @Override
            protected String nextUrl() {
                return "4107";
            }
        }.retry();
    }
}
