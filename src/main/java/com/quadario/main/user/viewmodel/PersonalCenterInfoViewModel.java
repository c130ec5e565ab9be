/*
 * Holds one user id from construction and loads that user's profile on each loadInfo call. Either
 * the server's model or a locally built error model goes into infoData. Observers tell the two
 * apart by errCode, since both arrive through the same LiveData.
 */
package com.quadario.main.user.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.follow.PersonalCenterManager;
import com.quadario.chatlive.biz2.model.user.PersonalCenterInfo;
import com.quadario.chatlive.net2.ResultListener;

/**
 * The profile of one user (GET /ucenter/info). A failed load gives a model with its errCode.
 */
public class PersonalCenterInfoViewModel extends AndroidViewModel {

    public final MutableLiveData<PersonalCenterInfo> infoData = new MutableLiveData<>();

    private final String userId;

    /**
     * The extra userId parameter means this view model must be built by a factory that passes it;
     * the default AndroidViewModel factory supplies only the Application.
     */
    public PersonalCenterInfoViewModel(@NonNull Application application, String userId) {
        super(application);
        this.userId = userId;
    }

    public void loadInfo() {
        PersonalCenterManager.getInstance().getPersonalInfo(null, userId, new ResultListener<PersonalCenterInfo>() {
            @Override
            public void onSuccess(String url, PersonalCenterInfo info) {
                infoData.setValue(info);
            }

            @Override
            public void onError(String url, String code, String message) {
                PersonalCenterInfo info = new PersonalCenterInfo();
                try {
                    // A null or non-numeric code cannot be parsed and is stored as -1.
                    info.errCode = Integer.parseInt(code);
                } catch (NumberFormatException e) {
                    info.errCode = -1;
                }
                info.errMsg = message;
                infoData.setValue(info);
            }
        });
    }
}
