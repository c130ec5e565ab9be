/*
 * Loads the live discover header once per call through LiveDiscoverService and publishes it on
 * headerData. Failures become an empty LiveDiscoverHeaderModel holding only errCode and errMsg, so
 * observers receive a model either way and must check errCode to tell the two cases apart.
 */
package com.quadario.main.live.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.model.live.LiveDiscoverHeaderModel;
import com.quadario.chatlive.biz2.usercard.LiveDiscoverService;
import com.quadario.chatlive.net2.ResultListener;

public class LiveDiscoverHeaderViewModel extends AndroidViewModel {

    public MutableLiveData<LiveDiscoverHeaderModel> headerData = new MutableLiveData<>();
    public LiveDiscoverHeaderViewModel(@NonNull Application application) {
        super(application);
    }

    public void loadHeader() {
        LiveDiscoverService.getInstance().loadHeader(null, new ResultListener<LiveDiscoverHeaderModel>() {

            @Override
            public void onSuccess(String fromAction, LiveDiscoverHeaderModel data) {
                headerData.setValue(data);
            }

            @Override
            public void onError(String fromAction, String errCode, String errMsg) {
                // The error model carries no header content; any code that fails to parse,
                // including null, becomes -1.
                LiveDiscoverHeaderModel result = new LiveDiscoverHeaderModel();
                try {
                    result.errCode = Integer.valueOf(errCode);
                } catch (Exception e) {
                    result.errCode = -1;
                }
                result.errMsg = errMsg;
                headerData.setValue(result);
            }
        });
    }
}
