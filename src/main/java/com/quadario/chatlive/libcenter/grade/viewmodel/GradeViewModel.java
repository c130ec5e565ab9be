/*
 * Fetches the current user's personal-center data through the PersonalCenterManager singleton and
 * exposes it as a single LiveData. Success and failure both end in a PersonalCenterModel, so
 * observers tell them apart by the model's errCode.
 */
package com.quadario.chatlive.libcenter.grade.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.model.personalcenter.PersonalCenterModel;
import com.quadario.chatlive.biz2.personalcenter.PersonalCenterManager;
import com.quadario.chatlive.net2.ResultListener;

public class GradeViewModel extends AndroidViewModel {

    public MutableLiveData<PersonalCenterModel> personalCenter = new MutableLiveData<>();

    public GradeViewModel(@NonNull Application application) {
        super(application);
    }

    public void loadPersonalCenter() {
        // The request passes null and "number" to loadMyInfo, and results arrive through
        // ResultListener callbacks.
        PersonalCenterManager.getInstance().loadMyInfo(null, "number", new ResultListener<PersonalCenterModel>() {
            @Override
            public void onSuccess(String requestId, PersonalCenterModel data) {
                personalCenter.setValue(data);
            }

            @Override
            public void onError(String requestId, String errCode, String errMsg) {
                // On error a blank model carries only the code. A non-numeric code such as
                // "timeout" makes parseInt throw and is stored as -1.
                PersonalCenterModel model = new PersonalCenterModel();
                try {
                    model.errCode = Integer.parseInt(errCode);
                } catch (Exception e) {
                    model.errCode = -1;
                }
                personalCenter.setValue(model);
            }
        });
    }
}
