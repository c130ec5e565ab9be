/*
 * Fetches a user's lite info by id through LiteInfoManager and posts the result to
 * liteInfoLiveData. On failure it posts an empty LiteInfoModel whose errCode holds the parsed
 * server code.
 */
package com.quadario.chatlive.libvideocall.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.model.myinfo.LiteInfoModel;
import com.quadario.chatlive.biz2.myinfo.LiteInfoManager;
import com.quadario.chatlive.net2.ResultListener;

public class LiteInfoViewModel extends AndroidViewModel {

    public MutableLiveData<LiteInfoModel> liteInfoLiveData = new MutableLiveData<>();

    public LiteInfoViewModel(@NonNull Application application) {
        super(application);
    }
    public void loadLiteInfo(String id){
        LiteInfoManager.getInstance().loadLiteInfo(null, id, new ResultListener<LiteInfoModel>() {
            @Override
            public void onSuccess(String tag, LiteInfoModel data) {
                // Success data is passed to observers unchanged, and setValue requires this
                // callback to arrive on the main thread.
                liteInfoLiveData.setValue(data);
            }
            @Override
            public void onError(String tag, String errCode, String errMsg) {
                LiteInfoModel liteInfoModel = new LiteInfoModel();
                // Parsing "1002" gives 1002, while null or text such as "timeout" throws and falls
                // back to -1.
                try {
                    liteInfoModel.errCode = Integer.valueOf(errCode);
                } catch (Exception e) {
                    liteInfoModel.errCode = -1;
                }
                liteInfoLiveData.setValue(liteInfoModel);
            }
        });
    }
}
