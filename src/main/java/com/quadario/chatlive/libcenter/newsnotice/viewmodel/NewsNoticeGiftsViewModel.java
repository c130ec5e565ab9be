/*
 * Supplies the paged request behind a gift list. requestPage creates the NewsApi service from the
 * given Retrofit and calls fetchGiftList for the requested page with a fixed size of 20, against
 * UrlConstants.baseUrl, which the constructor sets. createBaseModel returns an empty
 * NewsGiftListModel, and getTypeCode returns a fixed code that the visitor view model also
 * returns.
 */
package com.quadario.chatlive.libcenter.newsnotice.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.news.NewsApi;
import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.news.NewsGiftListModel;
import com.quadario.libuikit.viewmodel.BaseListRequestViewModel;

public class NewsNoticeGiftsViewModel extends BaseListRequestViewModel {
    /**
     * Items per page, sent with each request.
     */
    private final int pageSize = 20;

    public NewsNoticeGiftsViewModel(@NonNull Application application) {
        super(application);

        baseUrl = UrlConstants.baseUrl;
    }

    @Override
    public Call<NewsGiftListModel> requestPage(Retrofit retrofitEngine, int page) {
        return retrofitEngine.create(NewsApi.class).fetchGiftList(page, pageSize);
    }

    @Override
    public BaseListModel createBaseModel() {
        return createGiftsModel();
    }

    @Override
    public String getTypeCode() {
        return "1024";
    }

    public NewsGiftListModel createGiftsModel() {
        return new NewsGiftListModel();
    }
}
