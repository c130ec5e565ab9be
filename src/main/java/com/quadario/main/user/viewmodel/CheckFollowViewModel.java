/*
 * Sends one request per checkFollow call and sets the response on followData. A failed request
 * sets nothing, so observers keep their previous value, or none.
 */
package com.quadario.main.user.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quadario.chatlive.biz2.follow.CheckFollowManager;
import com.quadario.chatlive.biz2.model.user.CheckFollowResponse;
import com.quadario.chatlive.net2.ResultListener;

/**
 * Whether the current user follows a profile's owner (GET /ucenter/checkfollow).
 */
public class CheckFollowViewModel extends ViewModel {

    public final MutableLiveData<CheckFollowResponse> followData = new MutableLiveData<>();

    public void checkFollow(String userId) {
        // setValue in the callback needs the manager to call back on the main thread.
        CheckFollowManager.getInstance().checkFollow(null, userId, "home", new ResultListener<CheckFollowResponse>() {
            @Override
            public void onSuccess(String url, CheckFollowResponse response) {
                followData.setValue(response);
            }

            @Override
            public void onError(String url, String code, String message) {
            }
        });
    }
}
