/*
 * Loads the gold balance through MyInfoManager and posts every answer, good or bad, to
 * balanceData. Observers tell success from failure by errCode alone.
 */
package com.quadario.chatlive.libcenter.myaccount.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quadario.chatlive.biz2.model.myinfo.MyInfoBalanceModel;
import com.quadario.chatlive.biz2.myinfo.MyInfoManager;
import com.quadario.chatlive.net2.ResultListener;

/**
 * The user's gold balance for My Account. A failed load posts a model with only its error code,
 * so the screen keeps the balance it shows.
 */
public class MyAccountViewModel extends ViewModel {

    public final MutableLiveData<MyInfoBalanceModel> balanceData = new MutableLiveData<>();

    public void loadBalance() {
        MyInfoManager.getInstance().loadBalance(null, new ResultListener<MyInfoBalanceModel>() {
            @Override
            public void onSuccess(String url, MyInfoBalanceModel model) {
                balanceData.setValue(model);
            }

            @Override
            public void onError(String url, String code, String message) {
                // The error code becomes errCode. A non-numeric code such as timeout gives -1, and
                // a code of 0 is also turned into -1, so an error never reads as success.
                MyInfoBalanceModel model = new MyInfoBalanceModel();
                try {
                    model.errCode = Integer.parseInt(code);
                } catch (Exception e) {
                    model.errCode = -1;
                }
                if (model.errCode == 0) {
                    model.errCode = -1;
                }
                model.errMsg = message;
                balanceData.setValue(model);
            }
        });
    }
}
