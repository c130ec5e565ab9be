/*
 * Supplies the paged request behind a comment list. requestPage creates the NewsApi service from
 * the given Retrofit and asks for the requested page with a fixed size of 20, against
 * UrlConstants.baseUrl, which the constructor sets. createBaseModel returns an empty
 * NewsCommentModel as the result type, and getTypeCode returns a fixed code that
 * NewsNoticeLikeMeViewModel also returns.
 */
package com.quadario.chatlive.libcenter.newsnotice.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.news.NewsApi;
import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.news.NewsCommentModel;
import com.quadario.libuikit.viewmodel.BaseListRequestViewModel;

public class NewsNoticeCommentViewModel extends BaseListRequestViewModel {
    /**
     * Items per page, sent with each request.
     */
    private final int pageSize = 20;

    public NewsNoticeCommentViewModel(@NonNull Application application) {
        super(application);

        baseUrl = UrlConstants.baseUrl;
    }

    @Override
    public Call<NewsCommentModel> requestPage(Retrofit retrofitEngine, int page) {
        return retrofitEngine.create(NewsApi.class).fetchCommentMeList(page, pageSize);
    }

    @Override
    public BaseListModel createBaseModel() {
        return createCommentModel();
    }

    @Override
    public String getTypeCode() {
        return "0012";
    }

    public NewsCommentModel createCommentModel() {
        return new NewsCommentModel();
    }
}
