/*
 * Sends follow and unfollow requests for one user through FollowActionService and publishes each
 * outcome as a FollowResponseModel on its own LiveData. Both methods turn success and error into
 * one shape: data is true or false, tag holds the user id so an observer can match the result to a
 * row, and errors carry a numeric errCode and errMsg. Success reuses the model returned by the
 * service, while failure builds a fresh one.
 */
package com.quadario.main.live.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.model.live.FollowResponseModel;
import com.quadario.chatlive.biz2.usercard.FollowActionService;
import com.quadario.chatlive.net2.ResultListener;

public class FollowSomeoneViewModel extends AndroidViewModel {

    /**
     * Receives the result of every follow call; an observer checks data for success and tag for
     * which user it concerns.
     */
    public MutableLiveData<FollowResponseModel> followResult = new MutableLiveData<>();
    public MutableLiveData<FollowResponseModel> unfollowResult = new MutableLiveData<>();

    public FollowSomeoneViewModel(@NonNull Application application) {
        super(application);
    }

    public void follow(String userId) {
        // The empty string goes in as the third argument of follow; unfollow takes no such
        // argument.
        FollowActionService.getInstance().follow(null, userId, "", new ResultListener<FollowResponseModel>() {
            @Override
            public void onSuccess(String fromAction, FollowResponseModel data) {
                // The returned model is changed in place, so data is forced to true on success
                // whatever the service put there.
                data.data = true;
                data.tag = userId;
                followResult.setValue(data);
            }

            @Override
            public void onError(String fromAction, String errCode, String errMsg) {
                FollowResponseModel result = new FollowResponseModel();
                result.data = false;
                result.tag = userId;
                try {
                    // Integer.valueOf throws NumberFormatException for null, non-numeric or
                    // out-of-int-range codes, so "403" gives 403 while "abc" or null gives -1.
                    result.errCode = Integer.valueOf(errCode);
                } catch (Exception e) {
                    result.errCode = -1;
                }
                result.errMsg = errMsg;
                followResult.setValue(result);

            }
        });
    }


    /**
     * Same result shape as follow, but posted to unfollowResult.
     */
    public void unfollow(String userId) {
        FollowActionService.getInstance().unfollow(null, userId, new ResultListener<FollowResponseModel>() {
            @Override
            public void onSuccess(String fromAction, FollowResponseModel data) {
                data.data = true;
                data.tag = userId;
                unfollowResult.setValue(data);
            }

            @Override
            public void onError(String fromAction, String errCode, String errMsg) {
                FollowResponseModel result = new FollowResponseModel();
                result.data = false;
                result.tag = userId;
                try {
                    result.errCode = Integer.valueOf(errCode);
                } catch (Exception e) {
                    result.errCode = -1;
                }
                result.errMsg = errMsg;
                unfollowResult.setValue(result);
            }
        });
    }
}
