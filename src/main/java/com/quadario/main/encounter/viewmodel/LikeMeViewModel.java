/*
 * Supplies the paged list of users who liked the current user. Each page request goes to
 * FriendRepository. The result is published on the base class list LiveData with the caller's
 * LoadEvent attached: the server model on success, or an error model with a parsed code on
 * failure. Failures also call onLoadFailed after publishing.
 */
package com.quadario.main.encounter.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.quadario.chatlive.biz2.encounter.FriendRepository;
import com.quadario.chatlive.biz2.model.encounter.UserListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

public class LikeMeViewModel extends BaseListFragmentViewModel<UserListModel> {
    public LikeMeViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void loadData(final int page, final LoadEvent event) {
        FriendRepository.getInstance().fetchAdorers(null, page, new ResultListener<UserListModel>() {
            @Override
            public void onSuccess(String tag, UserListModel data) {
                // The event goes with the data so the observer knows which load produced this
                // page.
                data.event = event;
                getListLiveData().setValue(data);
            }

            @Override
            public void onError(String tag, String errCode, String errMsg) {
                UserListModel userListModel = new UserListModel();
                userListModel.event = event;
                try {
                    // A numeric code such as "403" is kept as 403; anything unparseable, including
                    // null, becomes -1.
                    userListModel.errCode = Integer.valueOf(errCode);
                } catch (NumberFormatException e) {
                    userListModel.errCode = -1;
                }
                getListLiveData().setValue(userListModel);
                onLoadFailed();
            }
        });
    }
}
