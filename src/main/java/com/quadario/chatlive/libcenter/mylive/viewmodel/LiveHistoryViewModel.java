/*
 * Loads a user's live-broadcast history page by page, plus a separate profit summary, and
 * publishes both through LiveData. List pages go to the base class's list LiveData, tagged with
 * the LoadEvent that requested them. Profit goes to its own field. On failure each path posts an
 * empty model carrying a numeric error code, so observers get a value on success and on error
 * alike.
 */
package com.quadario.chatlive.libcenter.mylive.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.personalcenter.mylive.LiveProfitModel;
import com.quadario.chatlive.biz2.model.personalcenter.mylive.MyLiveModel;
import com.quadario.chatlive.biz2.personalcenter.mylive.LiveHistoryApi;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

public class LiveHistoryViewModel extends BaseListFragmentViewModel<MyLiveModel> {
    /**
     * Holds either the fetched profit or, after a failure, an empty model whose errCode is set.
     */
    public MutableLiveData<LiveProfitModel> profit = new MutableLiveData<>();
    public LiveHistoryViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void loadData(final int index, final LoadEvent event) {

        // Asks for 20 items per page starting at index; the first argument is passed as null.
        LiveHistoryApi.getInstance().getHistory(null, index, 20, new ResultListener<MyLiveModel>() {
            @Override
            public void onSuccess(String msgTag, MyLiveModel result) {
                result.event = event;
                getListLiveData().setValue(result);
            }

            @Override
            public void onError(String msgTag, String failCode, String errorMsg) {

                // A failure still posts a model, so observers can end their loading state using
                // the event and errCode.
                MyLiveModel result = new MyLiveModel();
                result.event = event;
                try {
                    // A failCode that does not parse as an integer, such as null or "abc", makes
                    // parseInt throw; the code is then set to -1.
                    result.errCode = Integer.parseInt(failCode);
                } catch (Exception e) {
                    result.errCode = -1;
                }
                getListLiveData().setValue(result);
                // Runs after the failure model has been posted, so the base class is told of the
                // failure last.
                onLoadFailed();
            }
        });
    }

    public void loadProfit(){

        LiveHistoryApi.getInstance().getProfit(null, new ResultListener<LiveProfitModel>() {
            @Override
            public void onSuccess(String msgTag, LiveProfitModel result) {

                profit.setValue(result);
            }

            @Override
            public void onError(String msgTag, String failCode, String errorMsg) {
                LiveProfitModel result = new LiveProfitModel();
                try {
                    result.errCode = Integer.parseInt(failCode);
                } catch (Exception e) {
                    result.errCode = -1;
                }
                profit.setValue(result);
            }
        });

    }

}
