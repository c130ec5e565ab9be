/*
 * Backs a face-detail list screen. The caller hands a complete bean to refresh, which publishes it
 * as an init-or-retry load, while loadData answers every other load event with an empty bean that
 * carries just the event.
 */
package com.quadario.main.message.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.quadario.main.message.view.bean.BuyFaceDetailBean;

public class BuyFaceDetailViewModel extends BaseListFragmentViewModel<BuyFaceDetailBean> {
    public BuyFaceDetailViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void loadData(int requestId, LoadEvent event) {
        // Init or retry is ignored here because the real data only arrives through refresh.
        if (event != LoadEvent.EVENT_LOAD_INIT_OR_RETRY) {
            BuyFaceDetailBean faceDetailBean = new BuyFaceDetailBean();
            faceDetailBean.event = event;
            getListLiveData().setValue(faceDetailBean);
        }
    }
    public void refresh(BuyFaceDetailBean faceDetailBean) {
        faceDetailBean.event = LoadEvent.EVENT_LOAD_INIT_OR_RETRY;
        getListLiveData().setValue(faceDetailBean);
    }
}
