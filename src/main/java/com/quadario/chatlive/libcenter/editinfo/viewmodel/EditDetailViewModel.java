/*
 * Fetches a MyInfoDetailModel through MyInfoManager and publishes it in the detail LiveData for
 * observing views, also copying its user info into UserSessionManager. Each call to loadDetail
 * starts one fetch.
 */
package com.quadario.chatlive.libcenter.editinfo.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.model.myinfo.MyInfoDetailModel;
import com.quadario.chatlive.biz2.myinfo.MyInfoManager;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.net2.ResultListener;

/**
 * 修改个人资料
 */
public class EditDetailViewModel extends AndroidViewModel {
    public MutableLiveData<MyInfoDetailModel> detail = new MutableLiveData<>();

    public EditDetailViewModel(@NonNull Application application) {
        super(application);
    }

    public void loadDetail() {
        MyInfoManager.getInstance().loadDetail(null, new ResultListener<MyInfoDetailModel>() {
            @Override
            public void onSuccess(String tag, MyInfoDetailModel response) {
                // The value is published first and then the response's user info is written to the
                // session; on error neither step runs, so detail keeps whatever value it last
                // held.
                detail.setValue(response);
                UserSessionManager.getInstance().setUserInfo(response.getData().getUinfo());
            }

            @Override
            public void onError(String tag, String code, String msg) {

            }

        });
    }
}
