/*
 * Uploads a new avatar image from a path and deletes an existing avatar, publishing each outcome
 * on uploadResult or deleteResult. Every result, success or failure, carries the original request
 * value through setReq. The observer can therefore tell which image a result belongs to when calls
 * overlap. A failure becomes a new EditProfileModel with errMsg and an errCode, which is -1 when
 * the server code is not numeric.
 */
package com.quadario.main.discover.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.follow.ProfileEditManager;
import com.quadario.chatlive.biz2.model.user.EditProfileModel;
import com.quadario.chatlive.net2.ResultListener;

public class EditUserAvatarViewModel extends AndroidViewModel {

    //图片上传结果反馈
    public MutableLiveData<EditProfileModel> uploadResult = new MutableLiveData<>();
    /**
     * Results of deleteAvatar, each tagged with the avatar string that was passed in.
     */
    public MutableLiveData<EditProfileModel> deleteResult = new MutableLiveData<>();


    public EditUserAvatarViewModel(@NonNull Application application) {
        super(application);
    }

    //上传图片
    public void uploadAvatar(final String path) {
        // path is captured by both callbacks and attached with setReq, so even a failed upload
        // names the image it was for.
        ProfileEditManager.getInstance().changeAvatar(null, path, new ResultListener<EditProfileModel>() {
            @Override
            public void onSuccess(String s, EditProfileModel editProfileModel) {
                editProfileModel.setReq(path);
                uploadResult.setValue(editProfileModel);
            }

            @Override
            public void onError(String s, String errCode, String errMsg) {
                EditProfileModel editProfileModel = new EditProfileModel();
                editProfileModel.setReq(path);
                // A null or non-numeric errCode such as "fail" falls back to -1.
                try {
                    editProfileModel.errCode = Integer.valueOf(errCode);
                } catch (Exception e) {
                    editProfileModel.errCode = -1;
                }
                editProfileModel.errMsg = errMsg;
                uploadResult.setValue(editProfileModel);
            }
        });
    }

    //删除图片
    public void deleteAvatar(final String avatar) {
        // avatar is both sent to the server and echoed back with setReq on success and on failure,
        // so the observer can update the right image.
        ProfileEditManager.getInstance().deleteAvatar(null, avatar, new ResultListener<EditProfileModel>() {
            @Override
            public void onSuccess(String s, EditProfileModel editProfileModel) {
                editProfileModel.setReq(avatar);
                deleteResult.setValue(editProfileModel);
            }

            @Override
            public void onError(String s, String errCode, String errMsg) {
                EditProfileModel editProfileModel = new EditProfileModel();
                editProfileModel.setReq(avatar);
                // Same -1 fallback as for uploads, when the server code cannot be parsed.
                try {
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
