/*
 * Sends one profile edit through the shared profile-edit manager and publishes the outcome on a
 * single live data field, so the screen observes success and failure in one place. A success posts
 * the returned model, and a failure posts a new model that carries only a numeric error code.
 */
package com.quadario.libsetting.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.follow.ProfileEditManager;
import com.quadario.chatlive.biz2.model.user.EditProfileModel;
import com.quadario.chatlive.net2.ResultListener;

public class SettingAccountSafeViewModel extends AndroidViewModel {

    public MutableLiveData<EditProfileModel> profileLiveData = new MutableLiveData<>();

    public SettingAccountSafeViewModel(@NonNull Application application) {
        super(application);
    }

    public void updateProfile(String value) {
        // The edit goes out with a null first argument and the field kind 9, and value is passed
        // through unchanged.
        ProfileEditManager.getInstance().editProfile(null, 9, value, new ResultListener<EditProfileModel>() {
            @Override
            public void onSuccess(String msg, EditProfileModel data) {
                // LiveData.setValue must run on the main thread, so both listener callbacks have
                // to arrive there.
                profileLiveData.setValue(data);
            }

            @Override
            public void onError(String msg, String errorCode, String errorMsg) {
                // Observers tell a failure apart by errCode on a model whose other fields stay at
                // their defaults. A code that is not a number, such as "E12" or null, makes
                // parseInt throw and becomes -1.
                EditProfileModel model = new EditProfileModel();
                try {
                    model.errCode = Integer.parseInt(errorCode);
                }catch (Exception e){
                    model.errCode = -1;
                }
                profileLiveData.setValue(model);
            }
        });
    }
}
