/*
 * Lists, adds and deletes comments on a post. Each of the three methods wraps one
 * DynamicCommentService call in an anonymous CallbackNetTask bound to the caller's LifecycleOwner
 * and listener. Each task uses UrlConstants.baseUrl as its default URL, returns its own nextUrl
 * string, and has retry() called on it. Callers share one instance from getInstance, whose only
 * other state is the fixed page size.
 */
package com.quadario.chatlive.biz2.discover;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.discover.DynamicCommentListModel;
import com.quadario.chatlive.biz2.model.discover.DynamicCommentResponse;
import com.quadario.chatlive.biz2.model.discover.DynamicCommnetDeleteResponse;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

public class DynamicCommentApi {

    private static volatile DynamicCommentApi instance;

    /**
     * Sent as pagenum on every comment-list request, and callers choose only the page number. For
     * example, page 2 asks for pageno=2&pagenum=20.
     */
    private final int pageSize = 20;

    public static DynamicCommentApi getInstance() {
        if (instance == null) {
            synchronized (DynamicCommentApi.class) {
                if (instance == null) {
                    instance = new DynamicCommentApi();
                }
            }
        }
        return instance;
    }

    public void getCommentList(LifecycleOwner owner, final String url, final String rcid, final int pageNo, ResultListener<DynamicCommentListModel> listener) {
        new CallbackNetTask<DynamicCommentListModel>(owner, listener) {

            @Override
            public Call<DynamicCommentListModel> createCall(Retrofit retrofit) {
                return retrofit.create(DynamicCommentService.class).getCommentList(url, rcid, pageNo, pageSize);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "4003";
            }
        }.retry();
    }

    public void addComment(LifecycleOwner owner, final String rcid, final String text, final String replyId, ResultListener<DynamicCommentResponse> listener) {
        new CallbackNetTask<DynamicCommentResponse>(owner, listener) {

            @Override
            public Call<DynamicCommentResponse> createCall(Retrofit retrofit) {
                return retrofit.create(DynamicCommentService.class).addComment(rcid, text, replyId);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "4004";
            }
        }.retry();
    }

    /**
     * Sends only the comment id, as the form field id.
     */
    public void deleteComment(LifecycleOwner owner, final String commentId, ResultListener<DynamicCommnetDeleteResponse> listener) {
        new CallbackNetTask<DynamicCommnetDeleteResponse>(owner, listener) {

            @Override
            public Call<DynamicCommnetDeleteResponse> createCall(Retrofit retrofit) {
                return retrofit.create(DynamicCommentService.class).deleteComment(commentId);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "4005";
            }
        }.retry();
    }
}
