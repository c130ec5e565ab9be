/*
 * Sends new comments on a post and deletes comments, reporting sends on commentResult and deletes
 * on deleteResult. After a successful send, the response is completed with the signed-in user's
 * avatar, nick and uid and with the replied-to user. The caller can then show the new comment
 * without reloading the list. A failure becomes a fresh response that carries errMsg and errCode,
 * which is -1 when the server code is not a number.
 */
package com.quadario.main.discover.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.discover.DynamicCommentApi;
import com.quadario.chatlive.biz2.model.discover.DynamicCommentListModel;
import com.quadario.chatlive.biz2.model.discover.DynamicCommentResponse;
import com.quadario.chatlive.biz2.model.discover.DynamicCommnetDeleteResponse;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.net2.ResultListener;

public class DynamicCommentViewModel extends AndroidViewModel {

    /**
     * Carries both outcomes of sendComment; a failed send shows up as a new DynamicCommentResponse
     * with errCode and errMsg set.
     */
    public MutableLiveData<DynamicCommentResponse> commentResult = new MutableLiveData<>();
    public MutableLiveData<DynamicCommnetDeleteResponse> deleteResult = new MutableLiveData<>();

    public DynamicCommentViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * id, pid and text go to the server as given; replyto is used only locally, after success, to
     * fill in the reply target on the returned item.
     */
    public void sendComment(String id, String pid, String text, final DynamicCommentListModel.DataBean.DynamicCommentModel.UnifoBean replyto) {

        DynamicCommentApi.getInstance().addComment(null, id, pid, text, new ResultListener<DynamicCommentResponse>() {
            @Override
            public void onSuccess(String s, DynamicCommentResponse dynamicCommentResponse) {
                // The profile is read from the session LiveData when the callback runs, so the
                // author shown is whoever is signed in when the response arrives.
                UserInfo info = UserSessionManager.getInstance().getUserInfoLive().getValue();
                DynamicCommentListModel.DataBean.DynamicCommentModel.UnifoBean unifoBean = new DynamicCommentListModel.DataBean.DynamicCommentModel.UnifoBean();
                unifoBean.avatar = info.avatar;
                unifoBean.nick = info.nick;
                unifoBean.uid = info.uid;
                // setItemData merges the server data with the local author and reply target before
                // the response is published.
                dynamicCommentResponse.setItemData(dynamicCommentResponse.data,unifoBean,replyto);
                commentResult.setValue(dynamicCommentResponse);
            }

            @Override
            public void onError(String s, String errCode, String errMsg) {
                DynamicCommentResponse response = new DynamicCommentResponse();
                response.errMsg = errMsg;
                try {
                    // A null or non-numeric errCode makes Integer.valueOf throw, and the code
                    // falls back to -1.
                    response.errCode = Integer.valueOf(errCode);
                } catch (Exception e) {
                    response.errCode = -1;
                }
                commentResult.setValue(response);
            }
        });


    }

    /**
     * id is final because the success callback writes it back onto the response, so the observer
     * learns which comment was removed.
     */
    public void deleteComment(final String id) {
        DynamicCommentApi.getInstance().deleteComment(null, id, new ResultListener<DynamicCommnetDeleteResponse>() {
            @Override
            public void onSuccess(String s, DynamicCommnetDeleteResponse dynamicCommnetDeleteResponse) {
                // The server response is tagged with the requested id so each delete result can be
                // matched to its comment.
                dynamicCommnetDeleteResponse.id = id;
                deleteResult.setValue(dynamicCommnetDeleteResponse);
            }

            @Override
            public void onError(String s, String errCode, String errMsg) {
                DynamicCommnetDeleteResponse response = new DynamicCommnetDeleteResponse();
                try {
                    response.errCode = Integer.valueOf(errCode);
                } catch (Exception e) {
                    response.errCode = -1;
                }
                response.errMsg = errMsg;
                deleteResult.setValue(response);
            }
        });


    }

}
