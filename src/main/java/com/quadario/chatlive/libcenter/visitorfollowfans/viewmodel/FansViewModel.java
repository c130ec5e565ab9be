/*
 * Backs a paged fans list and two per-user actions by turning asynchronous manager callbacks into
 * LiveData values that a list fragment observes. loadData asks FansManager for one page of
 * pageSize entries and posts either the returned FansModel or a blank one that carries only an
 * error code. Both paths tag the posted model with the caller's LoadEvent. Each user action posts
 * a FollowCommonModel to its own LiveData, and successful results also carry the requested uid so
 * an observer can find the affected row.
 */
package com.quadario.chatlive.libcenter.visitorfollowfans.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.personalcenter.fans.FansModel;
import com.quadario.chatlive.biz2.model.personalcenter.follows.FollowCommonModel;
import com.quadario.chatlive.biz2.personalcenter.fans.FansManager;
import com.quadario.chatlive.biz2.personalcenter.follows.FollowsManager;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

public class FansViewModel extends BaseListFragmentViewModel {

    /**
     * Sent as the page size with every loadData request. Nothing reassigns it, so it stays 20.
     */
    private int pageSize = 20;
    /**
     * followUser feeds followResult and unfollowUser feeds unfollowResult. Successful values carry
     * reqUserId; failed ones carry only errCode.
     */
    public MutableLiveData<FollowCommonModel> followResult = new MutableLiveData<>();
    public MutableLiveData<FollowCommonModel> unfollowResult = new MutableLiveData<>();

    public FansViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void loadData(int pageNo, final LoadEvent event) {
        FansManager.getInstance().loadFans(null, pageNo, pageSize, new ResultListener<FansModel>() {
            @Override
            public void onSuccess(String tag, FansModel data) {
                // The event is copied onto the model so the list observer can match this page to
                // the request that produced it.
                data.event = event;
                getListLiveData().setValue(data);
            }

            @Override
            public void onError(String tag, String errorCode, String errorMsg) {
                // A fresh model holds no items. Only event and errCode are set, so the observer
                // can still route the failure to the load that asked for it.
                FansModel data = new FansModel();
                data.event = event;
                try {
                    // A null or non-numeric code falls back to -1. For example, errorCode "abc"
                    // throws NumberFormatException and the model gets -1.
                    data.errCode = Integer.parseInt(errorCode);
                } catch (Exception e) {
                    data.errCode = -1;
                }
                getListLiveData().setValue(data);
                onLoadFailed();
            }
        });
    }

    public void followUser(final String uid) {
        FollowsManager.getInstance().unfollow(null, uid, new ResultListener<FollowCommonModel>() {
            @Override
            public void onSuccess(String tag, FollowCommonModel data) {
                // The uid is stamped onto the server's model because the response itself is not
                // relied on to say which user it concerns.
                data.reqUserId = uid;
                followResult.setValue(data);
            }

            @Override
            public void onError(String tag, String errorCode, String errorMsg) {
                // reqUserId stays unset on failure, so an observer can read only errCode from this
                // value.
                FollowCommonModel data = new FollowCommonModel();
                try {
                    data.errCode = Integer.parseInt(errorCode);
                } catch (Exception e) {
                    data.errCode = -1;
                }
                followResult.setValue(data);
            }
        });
    }

    public void unfollowUser(final String uid) {
        FollowsManager.getInstance().follow(null, uid, new ResultListener<FollowCommonModel>() {
            @Override
            public void onSuccess(String tag, FollowCommonModel data) {
                data.reqUserId = uid;
                unfollowResult.setValue(data);
            }

            @Override
            public void onError(String tag, String errorCode, String errorMsg) {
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
