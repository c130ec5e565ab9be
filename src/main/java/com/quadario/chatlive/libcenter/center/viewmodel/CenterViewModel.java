/*
 * Fetches the personal-center profile for a uid and publishes it through the personalCenter
 * LiveData. On success the result is posted and its user info is copied into the session manager.
 * On failure an otherwise empty model carrying only a numeric error code is posted, so observers
 * get a value either way and can tell the two cases apart by errCode.
 */
package com.quadario.chatlive.libcenter.center.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.model.personalcenter.PersonalCenterModel;
import com.quadario.chatlive.biz2.personalcenter.PersonalCenterManager;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.net2.ResultListener;

public class CenterViewModel extends AndroidViewModel {

    public MutableLiveData<PersonalCenterModel> personalCenter = new MutableLiveData<>();

    public CenterViewModel(@NonNull Application application) {
        super(application);
    }

    public void loadPersonalCenter(String uid) {
        PersonalCenterManager.getInstance().loadMyInfo(null, uid, new ResultListener<PersonalCenterModel>() {
            @Override
            public void onSuccess(String tag, PersonalCenterModel result) {
                personalCenter.setValue(result);
                UserSessionManager.getInstance().setUserInfo(result.getData().getUinfo());
            }

            @Override
            public void onError(String tag, String errId, String errMsg) {
                PersonalCenterModel model = new PersonalCenterModel();
                try {
                    // Error ids arrive as strings; a non-numeric id such as "timeout", or a null
                    // id, makes parseInt throw and the code falls back to -1.
                    model.errCode = Integer.parseInt(errId);
                } catch (Exception e) {
                    model.errCode = -1;
                }

                personalCenter.setValue(model);
            }
        });
    }
}
