/*
 * Both operations share one listener builder. It stamps every result with the requested uid and
 * sets it on that operation's own LiveData, so an observer can tell which user an outcome belongs
 * to. A failure is not dropped: it becomes a fresh model carrying the error code and message.
 */
package com.quadario.main.user.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quadario.chatlive.biz2.model.personalcenter.blacklist.DeleteBlacklistModel;
import com.quadario.chatlive.biz2.personalcenter.blacklist.BlacklistManager;
import com.quadario.chatlive.net2.ResultListener;

/**
 * Blocking from a profile: add to (POST /black/add/) or remove from (/black/del/) the
 * blacklist. Each result, a failure included, comes as a model whose data tells if it was done.
 */
public class PersonalBlackViewModel extends ViewModel {

    public final MutableLiveData<DeleteBlacklistModel> blackStatusData = new MutableLiveData<>();
    public final MutableLiveData<DeleteBlacklistModel> addBlackData = new MutableLiveData<>();
    public final MutableLiveData<DeleteBlacklistModel> removeBlackData = new MutableLiveData<>();

    public void addToBlacklist(String uid) {
        BlacklistManager.getInstance().addToBlacklist(null, uid, resultTo(addBlackData, uid));
    }

    public void removeFromBlacklist(String uid) {
        BlacklistManager.getInstance().removeFromBlacklist(null, uid, resultTo(removeBlackData, uid));
    }

    /**
     * The target picks which LiveData hears the outcome. The uid is stamped on success and failure
     * alike.
     */
    private static ResultListener<DeleteBlacklistModel> resultTo(final MutableLiveData<DeleteBlacklistModel> target, final String uid) {
        return new ResultListener<DeleteBlacklistModel>() {
            @Override
            public void onSuccess(String url, DeleteBlacklistModel model) {
                // Writes the requested uid over whatever the response held, so observers match
                // results by the id they asked for.
                model.reqUserId = uid;
                target.setValue(model);
            }

            @Override
            public void onError(String url, String code, String message) {
                DeleteBlacklistModel model = new DeleteBlacklistModel();
                model.reqUserId = uid;
                try {
                    // A null or non-numeric code fails to parse and becomes -1; "E12" gives -1,
                    // "403" gives 403.
                    model.errCode = Integer.parseInt(code);
                } catch (NumberFormatException e) {
                    model.errCode = -1;
                }
                model.errMsg = message;
                target.setValue(model);
            }
        };
    }
}
