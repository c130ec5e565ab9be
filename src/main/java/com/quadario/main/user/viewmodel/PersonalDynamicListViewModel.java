/*
 * Fills in the base list view model's loadData for one fixed user. Each page request goes to the
 * dynamic list manager. The server's page, or a locally built error model, is set on the base
 * class's list LiveData, tagged with the load event that asked for it.
 */
package com.quadario.main.user.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.quadario.chatlive.biz2.follow.DynamicListManager;
import com.quadario.chatlive.biz2.model.discover.DynamicListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

/**
 * The moments of one user, page by page (GET /ucenter/dynamic).
 */
public class PersonalDynamicListViewModel extends BaseListFragmentViewModel<DynamicListModel> {

    private final String userId;

    public PersonalDynamicListViewModel(@NonNull Application application, String userId) {
        super(application);
        this.userId = userId;
    }

    @Override
    public void loadData(int page, final LoadEvent event) {
        DynamicListManager.getInstance().getDynamicList(null, page, userId, new ResultListener<DynamicListModel>() {
            @Override
            public void onSuccess(String url, DynamicListModel model) {
                // The event is copied onto the model so the observer can tell which load request
                // this page answers.
                model.event = event;
                getListLiveData().setValue(model);
            }

            @Override
            public void onError(String url, String code, String message) {
                DynamicListModel model = new DynamicListModel();
                model.event = event;
                try {
                    // A null or non-numeric code fails to parse and is kept as -1.
                    model.errCode = Integer.parseInt(code);
                } catch (NumberFormatException e) {
                    model.errCode = -1;
                }
                model.errMsg = message;
                getListLiveData().setValue(model);
                // The base class hears of the failure only after the error model has been set.
                onLoadFailed();
            }
        });
    }
}
