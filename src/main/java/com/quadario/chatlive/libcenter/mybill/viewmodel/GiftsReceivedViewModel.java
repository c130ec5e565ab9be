/*
 * Loads pages of gifts the user has received. Each loadData call asks MyBillApi for one page of 20
 * items for the stored user id and pushes the result into the base class's list LiveData. The
 * LoadEvent passed in is copied onto whichever model is emitted, so the list screen knows which
 * load it answers.
 */
package com.quadario.chatlive.libcenter.mybill.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.personalcenter.mybill.GiftsReceivedModel;
import com.quadario.chatlive.biz2.personalcenter.mybill.MyBillApi;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

public class GiftsReceivedViewModel extends BaseListFragmentViewModel<GiftsReceivedModel> {
    private int userId;
    private int pageSize = 20;

    public GiftsReceivedViewModel(@NonNull Application application, int userId) {
        super(application);
        this.userId = userId;
    }

    @Override
    public void loadData(final int page, final LoadEvent event) {
        MyBillApi.getInstance().requestGiftsReceived(null, page,pageSize,
                userId, new ResultListener<GiftsReceivedModel>() {
                    @Override
                    public void onSuccess(String tag, GiftsReceivedModel result) {
                        result.event = event;
                        // LiveData.setValue must run on the main thread, so this relies on the
                        // listener being called there.
                        getListLiveData().setValue(result);
                    }

                    @Override
                    public void onError(String tag, String errorType, String errorStr) {
                        // On failure an empty model is emitted in place of data, carrying the
                        // event and an error code, before onLoadFailed runs.
                        GiftsReceivedModel giftsReceivedModel = new GiftsReceivedModel();
                        giftsReceivedModel.event = event;
                        try {
                            giftsReceivedModel.errCode = Integer.parseInt(errorType);
                        } catch (Exception e) {
                            giftsReceivedModel.errCode = -1;
                        }
                        getListLiveData().setValue(giftsReceivedModel);
                        onLoadFailed();
                    }
                });
    }
}
