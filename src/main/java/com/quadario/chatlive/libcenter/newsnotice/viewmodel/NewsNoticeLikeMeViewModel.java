/*
 * Supplies the paged request behind a list of likes. requestPage creates the NewsApi service from
 * the given Retrofit and calls fetchLikeMeList for the requested page with a fixed size of 20,
 * against UrlConstants.baseUrl, which the constructor sets. createBaseModel returns an empty
 * NewsLikeMeModel, and getTypeCode returns the same fixed code as the comment view model.
 */
package com.quadario.chatlive.libcenter.newsnotice.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.news.NewsApi;
import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.news.NewsLikeMeModel;
import com.quadario.libuikit.viewmodel.BaseListRequestViewModel;

public class NewsNoticeLikeMeViewModel extends BaseListRequestViewModel {
    /**
     * Items per page, sent with each request.
     */
    private final int pageSize = 20;

    public NewsNoticeLikeMeViewModel(@NonNull Application application) {
        super(application);

        baseUrl = UrlConstants.baseUrl;
    }

    @Override
    public Call<NewsLikeMeModel> requestPage(Retrofit retrofitEngine, int page) {
        return retrofitEngine.create(NewsApi.class).fetchLikeMeList(page, pageSize);
    }

    @Override
    public BaseListModel createBaseModel() {
        return createLikeMeModel();
    }

    @Override
    public String getTypeCode() {
        return "0012";
    }

    public NewsLikeMeModel createLikeMeModel() {
        return new NewsLikeMeModel();
    }
}
