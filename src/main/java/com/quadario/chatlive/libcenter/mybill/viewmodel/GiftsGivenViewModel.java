/*
 * Loads one page of gifts the given user has sent through MyBillApi and publishes each outcome
 * into the list LiveData held by the base list view model. Success and failure both emit a
 * GiftsGivenModel tagged with the caller's LoadEvent, so observers can tell which load it answers.
 * Failure also calls onLoadFailed.
 */
package com.quadario.chatlive.libcenter.mybill.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.personalcenter.mybill.GiftsGivenModel;
import com.quadario.chatlive.biz2.personalcenter.mybill.MyBillApi;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

public class GiftsGivenViewModel extends BaseListFragmentViewModel<GiftsGivenModel> {
    private int userId;
    /**
     * Page size sent with every request, fixed at 20 rows.
     */
    private int pageSize = 20;

    public GiftsGivenViewModel(@NonNull Application application, int userId) {
        super(application);
        this.userId = userId;
    }

    @Override
    public void loadData(final int page, final LoadEvent event) {
        MyBillApi.getInstance().requestGiftsGiven(null, page,pageSize,
                userId, new ResultListener<GiftsGivenModel>() {
                    @Override
                    public void onSuccess(String tag, GiftsGivenModel result) {
                        result.event = event;
                        getListLiveData().setValue(result);
                    }

                    @Override
                    public void onError(String tag, String errorType, String errorStr) {
                        GiftsGivenModel giftsGivenModel = new GiftsGivenModel();
                        giftsGivenModel.event = event;
                        try {
                            // A numeric error type becomes the error code, e.g. "404" gives 404. A
                            // non-numeric or null value makes parseInt throw, and the code falls
                            // back to -1.
                            giftsGivenModel.errCode = Integer.parseInt(errorType);
                        } catch (Exception e) {
                            giftsGivenModel.errCode = -1;
                        }
                        getListLiveData().setValue(giftsGivenModel);
                        onLoadFailed();
                    }
                });
    }
}
