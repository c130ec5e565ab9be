/*
 * Loads pages of one user's follow list, and turns push notifications on or off for single
 * followed users, through FollowsManager. Each result is posted to LiveData. A list page, or a
 * failure model, goes to the base class's list LiveData, tagged with the LoadEvent that asked for
 * it. Enable results go to followResult and disable results to unfollowResult; on success these
 * carry reqUserId so the fragment can find the row to change. Every failure becomes a model whose
 * errCode is parsed from the error number.
 */
package com.quadario.chatlive.libcenter.notifytip.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.personalcenter.follows.FollowCommonModel;
import com.quadario.chatlive.biz2.model.personalcenter.follows.FollowsModel;
import com.quadario.chatlive.biz2.personalcenter.follows.FollowsManager;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

public class NotifyTipViewModel extends BaseListFragmentViewModel<FollowsModel> {

    /**
     * Each request asks for 20 items; the page number comes unchanged from the base class.
     */
    private int pageSize = 20;
    /**
     * Owner of the follow list, fixed when the factory builds this instance.
     */
    private String otherId;

    /**
     * Carries the results of enablePush; unfollowResult carries those of disablePush.
     */
    public MutableLiveData<FollowCommonModel> followResult = new MutableLiveData<>();
    public MutableLiveData<FollowCommonModel> unfollowResult = new MutableLiveData<>();

    public NotifyTipViewModel(@NonNull Application application,String otherId) {
        super(application);
        this.otherId=otherId;
    }

    @Override
    public void loadData(int page, final LoadEvent event) {
        FollowsManager.getInstance().loadUserFollows(null,otherId, page, pageSize, new ResultListener<FollowsModel>() {
            @Override
            public void onSuccess(String url, FollowsModel data) {
                // The event is attached so the observer can match this page to the load that asked
                // for it.
                data.event = event;
                getListLiveData().setValue(data);
            }

            @Override
            public void onError(String url, String errorNo, String errorMsg) {
                FollowsModel fall = new FollowsModel();
                fall.event = event;
                try {
                    // A numeric errorNo such as "1003" becomes 1003, while null or a non-number
                    // such as "abc" becomes -1. errorMsg is not kept.
                    fall.errCode = Integer.parseInt(errorNo);
                }catch (Exception e){
                    fall.errCode = -1;
                }
                getListLiveData().setValue(fall);
                // Called after the failure model is posted, so observers of the list data see the
                // error before the base class handles the failure.
                onLoadFailed();
            }
        });
    }

    public void enablePush(final String otherId){
        FollowsManager.getInstance().enablePushNotifications(null,otherId,new ResultListener<FollowCommonModel>() {

            @Override
            public void onSuccess(String url, FollowCommonModel data) {
                // otherId here is the toggled user's id, shadowing the field; it is recorded only
                // on success so the fragment can find that row.
                data.reqUserId=otherId;
                followResult.setValue(data);
            }

            @Override
            public void onError(String url, String errorNo, String errorMsg) {
                FollowCommonModel model = new FollowCommonModel();
                try {
                    model.errCode = Integer.parseInt(errorNo);
                }catch (Exception e){
                    model.errCode = -1;
                }
                // This model has no reqUserId and no errMsg, so the fragment changes no row and
                // shows its generic message.
                followResult.setValue(model);
            }
        });
    }

    public void disablePush(final String otherId){
        FollowsManager.getInstance().disablePushNotifications(null,otherId,new ResultListener<FollowCommonModel>() {

            @Override
            public void onSuccess(String url, FollowCommonModel data) {
                // Tagged the same way as in enablePush, so the disable observer can find the row
                // whose push flag it sets to "0".
                data.reqUserId=otherId;
                unfollowResult.setValue(data);
            }

            @Override
            public void onError(String url, String errorNo, String errorMsg) {
                FollowCommonModel model = new FollowCommonModel();
                try {
                    model.errCode = Integer.parseInt(errorNo);
                }catch (Exception e){
                    model.errCode = -1;
                }
                // As with enable failures, no row is touched and only the generic toast appears.
                unfollowResult.setValue(model);
            }
        });
    }
}
