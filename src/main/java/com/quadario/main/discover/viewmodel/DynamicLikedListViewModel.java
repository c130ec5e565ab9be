/*
 * Fetches one page of the users who liked a given post and publishes it on the inherited list
 * LiveData, tagged with the load event that requested it. The post id and target uid are set once
 * in the constructor and sent with every page. A failure becomes an empty DynamicLikedListModel
 * with an error code; it is published first, and onLoadFailed is called after it.
 */
package com.quadario.main.discover.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.quadario.chatlive.biz2.discover.DynamicLikedListApi;
import com.quadario.chatlive.biz2.model.discover.DynamicLikedListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

public class DynamicLikedListViewModel extends BaseListFragmentViewModel<DynamicLikedListModel> {

    private String dynamicId;
    private String targetUid;

    public DynamicLikedListViewModel(@NonNull Application application, String dynamicId, String targetUid) {
        super(application);
        this.targetUid = targetUid;
        this.dynamicId = dynamicId;
    }

    @Override
    public void loadData(int page, final LoadEvent event) {
        DynamicLikedListApi.getInstance().getLikedList(null, dynamicId, targetUid, page, new ResultListener<DynamicLikedListModel>() {
            @Override
            public void onSuccess(String s, DynamicLikedListModel listBaseModel) {
                // Tagging the page with its event lets the observer tell an initial load, a
                // refresh and a load-more apart.
                listBaseModel.event = event;
                getListLiveData().setValue(listBaseModel);
            }

            @Override
            public void onError(String s, String errCode, String errMsg) {
                DynamicLikedListModel listBaseModel = new DynamicLikedListModel();
                listBaseModel.event = event;
                try {
                    // A non-numeric or null code makes Integer.valueOf throw
                    // NumberFormatException, and the code falls back to -1.
                    listBaseModel.errCode = Integer.valueOf(errCode);
                } catch (NumberFormatException e) {
                    listBaseModel.errCode = -1;
                }
                getListLiveData().setValue(listBaseModel);
                onLoadFailed();
            }
        });
    }


}
