/*
 * Backs a paged list of followed users plus a single unfollow action, and reports both through
 * LiveData that a list fragment observes. loadData fetches one page of pageSize entries from
 * FollowsManager and posts either the result or an empty FollowsModel holding just an error code,
 * tagged in both cases with the caller's LoadEvent. unfollowUser posts its outcome to
 * unfollowResult, adding the requested uid on success.
 */
package com.quadario.chatlive.libcenter.visitorfollowfans.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.personalcenter.follows.FollowCommonModel;
import com.quadario.chatlive.biz2.model.personalcenter.follows.FollowsModel;
import com.quadario.chatlive.biz2.personalcenter.follows.FollowsManager;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

public class FollowsViewModel extends BaseListFragmentViewModel {

    /**
     * Page size for every loadData call; never reassigned, so always 20.
     */
    private int pageSize = 20;
    public MutableLiveData<FollowCommonModel> unfollowResult = new MutableLiveData<>();

    public FollowsViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void loadData(int pageNo, final LoadEvent event) {
        FollowsManager.getInstance().loadFollows(null, pageNo, pageSize, new ResultListener<FollowsModel>() {
            @Override
            public void onSuccess(String tag, FollowsModel data) {
                // Attaching the event lets the observer know which load this page answers.
                data.event = event;
                getListLiveData().setValue(data);
            }

            @Override
            public void onError(String tag, String errorCode, String errorMsg) {
                // An empty model stands in for the page, so observers get the event and errCode
                // even though no items arrived.
                FollowsModel data = new FollowsModel();
                data.event = event;
                try {
                    // For example, a null errorCode or "timeout" cannot be parsed, so errCode
                    // becomes -1.
                    data.errCode = Integer.parseInt(errorCode);
                } catch (Exception e) {
                    data.errCode = -1;
                }
                getListLiveData().setValue(data);
                onLoadFailed();
            }
        });
    }

    public void unfollowUser(final String uid) {
        FollowsManager.getInstance().unfollow(null, uid, new ResultListener<FollowCommonModel>() {
            @Override
            public void onSuccess(String tag, FollowCommonModel data) {
                // The requested uid is stored so the observer can locate the row to drop.
                data.reqUserId = uid;
                unfollowResult.setValue(data);
            }

            @Override
            public void onError(String tag, String errorCode, String errorMsg) {
                // On failure only errCode is filled; reqUserId is left unset.
                FollowCommonModel data = new FollowCommonModel();
                try {
                    data.errCode = Integer.parseInt(errorCode);
                } catch (Exception e) {
                    data.errCode = -1;
                }
                unfollowResult.setValue(data);
            }
        });
    }
}
