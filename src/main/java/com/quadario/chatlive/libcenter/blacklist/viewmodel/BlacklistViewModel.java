/*
 * Loads blacklist pages and removes users from the blacklist through the BlacklistManager
 * singleton, and publishes the results as LiveData. Each list page, whether loaded or failed, goes
 * to the base class's list LiveData, tagged with the LoadEvent that asked for it. Delete outcomes
 * go to deleteResult, which the fragment observes.
 */
package com.quadario.chatlive.libcenter.blacklist.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.personalcenter.blacklist.BlacklistModel;
import com.quadario.chatlive.biz2.model.personalcenter.blacklist.DeleteBlacklistModel;
import com.quadario.chatlive.biz2.personalcenter.blacklist.BlacklistManager;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

public class BlacklistViewModel extends BaseListFragmentViewModel<BlacklistModel> {

    /**
     * Holds each delete outcome; on success it carries the requested uid in reqUserId, and on
     * error only an errCode.
     */
    public MutableLiveData<DeleteBlacklistModel> deleteResult = new MutableLiveData<>();

    public BlacklistViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * 获取黑名单列表
     */
    @Override
    public void loadData(int page, final LoadEvent loadEvent) {
        // Requests pages of 20 items with a null request tag.
        BlacklistManager.getInstance().loadBlacklist(null, page, 20, new ResultListener<BlacklistModel>() {
            @Override
            public void onSuccess(String requestTag, BlacklistModel result) {
                // Tags the result with the event that triggered the load so the observer knows
                // which load it answers.
                result.event = loadEvent;
                getListLiveData().setValue(result);
            }

            @Override
            public void onError(String requestTag, String errCode, String errMsg) {
                BlacklistModel blacklistModel = new BlacklistModel();
                blacklistModel.event = loadEvent;
                // Error codes arrive as strings; one that does not parse becomes -1, so the model
                // still carries a code.
                try{
                    blacklistModel.errCode = Integer.parseInt(errCode);
                }catch (Exception e){
                    blacklistModel.errCode = -1;
                }
                getListLiveData().setValue(blacklistModel);
                // Called only after the failed model has been posted.
                onLoadFailed();
            }
        });
    }

    /**
     * 删除黑名单
     */
    public void requestDeleteBlacklist(final String uid){
        BlacklistManager.getInstance().removeFromBlacklist(null, uid, new ResultListener<DeleteBlacklistModel>() {
            @Override
            public void onSuccess(String requestTag, DeleteBlacklistModel result) {
                // Attaches the requested uid so the fragment can find the row to remove.
                result.reqUserId = uid;
                deleteResult.setValue(result);
            }

            @Override
            public void onError(String requestTag, String errCode, String errMsg) {
                DeleteBlacklistModel deleteBlacklistModel = new DeleteBlacklistModel();
                try{
                    // Same parsing as in loadData, and a code that fails to parse becomes -1.
                    deleteBlacklistModel.errCode = Integer.parseInt(errCode);
                }catch (Exception e){
                    deleteBlacklistModel.errCode = -1;
                }
                deleteResult.setValue(deleteBlacklistModel);
            }
        });
    }
}
