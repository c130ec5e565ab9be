/*
 * Loads each list page with one network task. loadData builds a CallbackNetTask that calls the
 * subclass's requestPage. On success or failure it sets a model tagged with the load event on the
 * list LiveData, and it steps the page back on failure.
 */
package com.quadario.libuikit.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * A list view model whose pages are one Retrofit call each: the subclass names the server
 * (baseUrl), the call for a page (requestPage), the request code (getTypeCode) and the empty
 * model that stands for a failed page (createBaseModel).
 */
public abstract class BaseListRequestViewModel extends BaseListFragmentViewModel<BaseListModel> {

    /**
     * Returned as the task's default URL; it stays empty until a subclass sets it.
     */
    protected String baseUrl = "";

    public BaseListRequestViewModel(@NonNull Application application) {
        super(application);
    }

    public abstract Call<? extends BaseListModel> requestPage(Retrofit retrofitEngine, int page);

    public abstract BaseListModel createBaseModel();

    public abstract String getTypeCode();

    @Override
    public void loadData(final int page, final LoadEvent event) {
        new CallbackNetTask<BaseListModel>(null, new ResultListener<BaseListModel>() {
            @Override
            public void onSuccess(String url, BaseListModel model) {
                model.event = event;
                getListLiveData().setValue(model);
            }

            @Override
            public void onError(String url, String code, String message) {
                BaseListModel model = createBaseModel();
                model.event = event;
                try {
                    // The error code arrives as text: "404" gives 404, while null or a non-number
                    // gives -1.
                    model.errCode = Integer.parseInt(code);
                } catch (Exception e) {
                    model.errCode = -1;
                }
                model.errMsg = message;
                getListLiveData().setValue(model);
                // Runs after the failed model is set, so observers see the failure while page
                // still names the failed page.
                onLoadFailed();
            }
        }) {
            @Override
            public String getDefaultUrl() {
                return baseUrl;
            }

            @SuppressWarnings("unchecked")
            @Override
            public Call<BaseListModel> createCall(Retrofit retrofit) {
                // The cast only narrows the call's type; page here is the parameter passed to
                // loadData, not the field.
                return (Call<BaseListModel>) requestPage(retrofit, page);
            }

            @Override
            protected String nextUrl() {
                return getTypeCode();
            }
        }.retry();
    }
}
