/*
 * Fetches the friend list one page at a time and publishes each page on the inherited list
 * LiveData, tagged with the load event that asked for it. Only the page number is sent. A failure
 * becomes an empty FriendUserListModel with an error code, which is published before onLoadFailed
 * is called.
 */
package com.quadario.main.discover.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.quadario.chatlive.biz2.discover.FriendListApi;
import com.quadario.chatlive.biz2.model.discover.FriendUserListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

public class FriendListViewModel extends BaseListFragmentViewModel<FriendUserListModel> {

    public FriendListViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void loadData(int page, final LoadEvent event) {
        FriendListApi.getInstance().getFriendList(null, page, new ResultListener<FriendUserListModel>() {
            @Override
            public void onSuccess(String s, FriendUserListModel listBaseModel) {
                // The event tag tells the observer whether this page should start the list or
                // extend it.
                listBaseModel.event = event;
                getListLiveData().setValue(listBaseModel);
            }

            @Override
            public void onError(String s, String errCode, String errMsg) {
                FriendUserListModel listBaseModel = new FriendUserListModel();
                listBaseModel.event = event;
                try {
                    // For example, "404" becomes 404, while null or "error" falls back to -1.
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
