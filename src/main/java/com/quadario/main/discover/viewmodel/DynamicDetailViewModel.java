/*
 * Loads the full detail of one post by id and publishes it on detail. On failure, a new empty
 * DynamicDetailModel that carries errCode and errMsg is published in its place, so one LiveData
 * holds both outcomes.
 */
package com.quadario.main.discover.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.discover.DynamicListApi;
import com.quadario.chatlive.biz2.model.discover.DynamicDetailModel;
import com.quadario.chatlive.net2.ResultListener;

public class DynamicDetailViewModel extends AndroidViewModel {

    public MutableLiveData<DynamicDetailModel> detail = new MutableLiveData<>();

    public DynamicDetailViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Each call issues a new request, so when two overlap, detail ends with whichever callback ran
     * last.
     */
    public void loadDetail(String id) {
        DynamicListApi.getInstance().getDynamicDetail(null, id, new ResultListener<DynamicDetailModel>() {
            @Override
            public void onSuccess(String s, DynamicDetailModel dynamicDetailModel) {
                detail.setValue(dynamicDetailModel);
            }

            @Override
            public void onError(String s, String errCode, String errMsg) {
                DynamicDetailModel model = new DynamicDetailModel();
                try {
                    // errCode becomes -1 when the server code cannot be parsed as an integer, for
                    // example null or "timeout".
                    model.errCode = Integer.valueOf(errCode);
                } catch (Exception e) {
                    model.errCode = -1;
                }
                model.errMsg = errMsg;
                detail.setValue(model);
            }
        });
    }

}
