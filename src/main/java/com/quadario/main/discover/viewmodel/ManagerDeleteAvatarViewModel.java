/*
 * Deletes one avatar of a given user, by avatar id, through ManageAvatarManager and publishes the
 * outcome on deleteResult. Results for both success and failure carry the deleted id through
 * setReq. A failure also gets errMsg and an errCode, which is -1 when the server code cannot be
 * parsed.
 */
package com.quadario.main.discover.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.follow.ManageAvatarManager;
import com.quadario.chatlive.biz2.model.user.EditProfileModel;
import com.quadario.chatlive.net2.ResultListener;

public class ManagerDeleteAvatarViewModel extends AndroidViewModel {


    public MutableLiveData<EditProfileModel> deleteResult = new MutableLiveData<>();


    public ManagerDeleteAvatarViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * uid selects the user and id selects the avatar; only id is echoed back on the result, so the
     * observer matches results by avatar id.
     */
    public void deleteAvatar(String uid, final String id) {

        ManageAvatarManager.getInstance().deleteManagedAvatar(null, uid, id, new ResultListener<EditProfileModel>() {
            @Override
            public void onSuccess(String s, EditProfileModel editProfileModel) {
                // Tagging the server's model with the id lets the observer remove the matching
                // image.
                editProfileModel.setReq(id);
                deleteResult.setValue(editProfileModel);
            }

            @Override
            public void onError(String s, String errCode, String errMsg) {
                EditProfileModel editProfileModel = new EditProfileModel();
                editProfileModel.setReq(id);
                try {
                    // For example, "403" becomes 403, while null or a word falls back to -1.
                    editProfileModel.errCode = Integer.valueOf(errCode);
                } catch (Exception e) {
                    editProfileModel.errCode = -1;
                }
                editProfileModel.errMsg = errMsg;
                deleteResult.setValue(editProfileModel);
            }
        });
    }


}
