/*
 * Supplies the paged visitor request that NewsNoticeVisitorFragment obtains. requestPage creates
 * the NewsApi service from the given Retrofit and calls fetchFriendList for the requested page
 * with a fixed size of 20, against UrlConstants.baseUrl, which the constructor sets.
 * createBaseModel returns an empty NewFriendModel, which the fragment's handleModel casts to, and
 * getTypeCode returns a fixed code shared with the gifts view model.
 */
package com.quadario.chatlive.libcenter.newsnotice.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.news.NewsApi;
import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.news.NewFriendModel;
import com.quadario.libuikit.viewmodel.BaseListRequestViewModel;

public class NewsNoticeVistiorViewModel extends BaseListRequestViewModel {
    /**
     * Items per page, sent with each request.
     */
    private final int pageSize = 20;

    public NewsNoticeVistiorViewModel(@NonNull Application application) {
        super(application);

        baseUrl = UrlConstants.baseUrl;
    }

    @Override
    public Call<NewFriendModel> requestPage(Retrofit retrofitEngine, int page) {
        return retrofitEngine.create(NewsApi.class).fetchFriendList(page, pageSize);
    }

    @Override
    public BaseListModel createBaseModel() {
        return createVisitorModel();
    }

    @Override
    public String getTypeCode() {
        return "1024";
    }

    public NewFriendModel createVisitorModel() {
        return new NewFriendModel();
    }
}
