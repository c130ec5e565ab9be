/*
 * Holds the follow state toward another user and issues check, follow and unfollow requests
 * through CheckFollowManager and FollowActionService. Each request reports on its own LiveData.
 * isFollowed is the running state: it starts false and changes only on a successful check, follow
 * or unfollow. Errors reach observers only through followResult or unfollowResult, with data set
 * to false, and every setValue call needs the callbacks on the main thread.
 */
package com.quadario.chatlive.libvideocall.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.follow.CheckFollowManager;
import com.quadario.chatlive.biz2.model.live.FollowResponseModel;
import com.quadario.chatlive.biz2.model.user.CheckFollowResponse;
import com.quadario.chatlive.biz2.usercard.FollowActionService;
import com.quadario.chatlive.net2.ResultListener;

public class VideoCallViewModel extends AndroidViewModel {

    public MutableLiveData<Boolean> isFollowed = new MutableLiveData<>();
    /**
     * Set only by checkFollow, so an observer can react to the server's answer without also
     * reacting to follow or unfollow actions.
     */
    public MutableLiveData<Boolean> followCheckResult = new MutableLiveData<>();
    public MutableLiveData<FollowResponseModel> followResult = new MutableLiveData<>();
    public MutableLiveData<FollowResponseModel> unfollowResult = new MutableLiveData<>();


    public VideoCallViewModel(@NonNull Application application) {
        super(application);
        isFollowed.setValue(false);
    }

    public void checkFollow(String id) {
        CheckFollowManager.getInstance().checkFollow(null, id, "", new ResultListener<CheckFollowResponse>() {
            @Override
            public void onSuccess(String tag, CheckFollowResponse data) {
                // The response maps each queried id to its follow flag. When the id is absent,
                // nothing is published and isFollowed keeps its old value.
                Boolean value = data.data.get(id);
                if (value == null) {
                    return;
                }
                isFollowed.setValue(value);
                followCheckResult.setValue(value);
            }

            // A failed check is ignored and leaves both LiveData untouched.
            @Override
            public void onError(String tag, String errCode, String errMsg) {
            }
        });
    }

    public void follow(final String uid) {
        FollowActionService.getInstance().follow(null, uid, "", new ResultListener<FollowResponseModel>() {
            @Override
            public void onSuccess(String tag, FollowResponseModel responseModel) {
                // data is overwritten to true as the success marker and tag to the requested uid,
                // so observers can match the result to the request.
                responseModel.data = true;
                responseModel.tag = uid;
                followResult.setValue(responseModel);
                isFollowed.setValue(true);
            }

            @Override
            public void onError(String tag, String errCode, String errMsg) {
                FollowResponseModel responseModel = new FollowResponseModel();
                responseModel.data = false;
                responseModel.tag = uid;
                // For example "403" gives 403, while a null or non-numeric code gives -1.
                try {
                    responseModel.errCode = Integer.valueOf(errCode);
                } catch (Exception e) {
                    responseModel.errCode = -1;
                }
                responseModel.errMsg = errMsg;
                followResult.setValue(responseModel);
            }
        });
    }

    public void unfollow(String id){
        FollowActionService.getInstance().unfollow(null, id, new ResultListener<FollowResponseModel>() {
            @Override
            public void onSuccess(String tag, FollowResponseModel responseModel) {
                responseModel.data = true;
                responseModel.tag = id;
                unfollowResult.setValue(responseModel);
                isFollowed.setValue(false);
            }

            @Override
            public void onError(String tag, String errCode, String errMsg) {
                // Only data, errCode and errMsg are filled here. tag stays at the model's default
                // and isFollowed is unchanged.
                FollowResponseModel responseModel = new FollowResponseModel();
                responseModel.data = false;
                try {
                    responseModel.errCode = Integer.valueOf(errCode);
                } catch (Exception e) {
                    responseModel.errCode = -1;
                }
                responseModel.errMsg = errMsg;
                unfollowResult.setValue(responseModel);
            }
        });
    }
}
