/*
 * Loads the post feed one page at a time for BaseListFragmentViewModel. Only the page number is
 * sent, with no post or user id. Each page, or an empty error model on failure, is published on
 * the inherited list LiveData, tagged with the load event; a failure also calls onLoadFailed.
 */
package com.quadario.main.discover.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.quadario.chatlive.biz2.discover.DynamicListApi;
import com.quadario.chatlive.biz2.model.discover.DynamicListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

public class DynamicListViewModel extends BaseListFragmentViewModel<DynamicListModel> {

    public DynamicListViewModel(@NonNull Application application) {
        super(application);
    }


    @Override
    public void loadData(int page, final LoadEvent event) {
        DynamicListApi.getInstance().getDynamicList(null, page, new ResultListener<DynamicListModel>() {
            @Override
            public void onSuccess(String s, DynamicListModel dynamicListModel) {
                // The server model gets the event so the observer knows whether this page answers
                // a refresh or a load-more.
                dynamicListModel.event = event;
                getListLiveData().setValue(dynamicListModel);
            }

            @Override
            public void onError(String s, String errCode, String errMsg) {
                DynamicListModel listBaseModel = new DynamicListModel();
                listBaseModel.event = event;
                try {
                    // For example, an errCode of "500" becomes 500, while "abc" or null falls back
                    // to -1.
                    listBaseModel.errCode = Integer.valueOf(errCode);
                } catch (NumberFormatException e) {
                    listBaseModel.errCode = -1;
                }
                getListLiveData().setValue(listBaseModel);
                // Called only after the error model has been published.
                onLoadFailed();
            }
        });
    }

}
