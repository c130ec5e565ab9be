package com.quadario.libgift.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.follow.CheckFollowManager;
import com.quadario.chatlive.biz2.model.live.FollowResponseModel;
import com.quadario.chatlive.biz2.model.user.CheckFollowResponse;
import com.quadario.chatlive.biz2.usercard.FollowActionService;
import com.quadario.chatlive.net2.ResultListener;

/**
 * Whether I follow the anchor shown in the gift dialog, and following it from there. A failure
 * posts a model whose errCode and errMsg are set (data empty, or false).
 */
public class GiftDialogFollowViewModel extends AndroidViewModel {

    public MutableLiveData<CheckFollowResponse> checkFollowResult = new MutableLiveData<>();
    public MutableLiveData<FollowResponseModel> followResult = new MutableLiveData<>();

    public GiftDialogFollowViewModel(@NonNull Application application) {
        super(application);
    }

    public void checkFollow(String uid) {
        CheckFollowManager.getInstance().checkFollow(null, uid, "room", new ResultListener<CheckFollowResponse>() {
            @Override
            public void onSuccess(String url, CheckFollowResponse model) {
                checkFollowResult.setValue(model);
            }

            @Override
            public void onError(String url, String errCode, String errMsg) {
                checkFollowResult.setValue(GiftListViewModel.failure(new CheckFollowResponse(), errCode, errMsg));
            }
        });
    }

    public void follow(final String uid) {
        FollowActionService.getInstance().follow(null, uid, "room", new ResultListener<FollowResponseModel>() {
            @Override
            public void onSuccess(String url, FollowResponseModel model) {
                // data is the server's answer; a reply without it still means the follow is done.
                model.data = true;
                model.tag = uid;
                followResult.setValue(model);
            }

            @Override
            public void onError(String url, String errCode, String errMsg) {
                FollowResponseModel model = GiftListViewModel.failure(new FollowResponseModel(), errCode, errMsg);
                model.data = false;
                model.tag = uid;
                followResult.setValue(model);
            }
        });
    }
}
