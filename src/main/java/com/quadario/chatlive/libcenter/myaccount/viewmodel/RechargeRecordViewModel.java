/*
 * Loads one page of recharge records at a time and posts it to the base class's list LiveData.
 * Both successes and failures are tagged with the LoadEvent that was passed in, so each answer
 * goes with the request that asked for it.
 */
package com.quadario.chatlive.libcenter.myaccount.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.pay.RechargeRecordModel;
import com.quadario.chatlive.biz2.pay.GoogleOrderApi;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

/**
 * Pages of the user's recharge records (orders for gold, VIP and SVIP), 20 per page.
 */
public class RechargeRecordViewModel extends BaseListFragmentViewModel<RechargeRecordModel> {

    private static final int PAGE_SIZE = 20;

    public RechargeRecordViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void loadData(int page, final LoadEvent event) {
        GoogleOrderApi.getInstance().getRechargeRecords(null, page, PAGE_SIZE, new ResultListener<RechargeRecordModel>() {
            @Override
            public void onSuccess(String tag, RechargeRecordModel result) {
                result.event = event;
                getListLiveData().setValue(result);
            }

            @Override
            public void onError(String tag, String errorType, String errorStr) {
                RechargeRecordModel model = new RechargeRecordModel();
                model.event = event;
                try {
                    // An errorType that is not a number becomes -1; a numeric one is kept as it
                    // is.
                    model.errCode = Integer.parseInt(errorType);
                } catch (Exception e) {
                    model.errCode = -1;
                }
                model.errMsg = errorStr;
                getListLiveData().setValue(model);
                // The error model is posted before onLoadFailed is called.
                onLoadFailed();
            }
        });
    }
}
