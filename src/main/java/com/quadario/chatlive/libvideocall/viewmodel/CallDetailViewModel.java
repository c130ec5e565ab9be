/*
 * Loads a call's detail through CallDetailRepository and publishes it on detailLiveData. On
 * failure it publishes a fresh CallDetailModel carrying only an error code, so observers tell
 * success from failure by that field.
 */
package com.quadario.chatlive.libvideocall.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.videocall.CallDetailRepository;
import com.quadario.chatlive.biz2.model.videocall.CallDetailModel;
import com.quadario.chatlive.net2.ResultListener;

public class CallDetailViewModel extends AndroidViewModel {

    public MutableLiveData<CallDetailModel> detailLiveData = new MutableLiveData<>();

    public CallDetailViewModel(@NonNull Application application) {
        super(application);
    }
    public void loadDetail(String id){
        // setValue must run on the main thread, so the listener is expected to be called there.
        CallDetailRepository.getInstance().loadCallDetail(null, id, new ResultListener<CallDetailModel>() {
            @Override
            public void onSuccess(String tag, CallDetailModel data) {
                detailLiveData.setValue(data);
            }
            @Override
            public void onError(String tag, String errCode, String errMsg) {
                CallDetailModel callDetailModel = new CallDetailModel();
                // A numeric code such as "500" becomes 500, while a null or non-numeric code
                // throws and is replaced by -1.
                try {
                    callDetailModel.errCode = Integer.valueOf(errCode);
                } catch (Exception e) {
                    callDetailModel.errCode = -1;
                }
                detailLiveData.setValue(callDetailModel);
            }
        });
    }
}
