/*
 * Backs a paged watch-history screen and its clear action. loadData fetches pages of 20 entries
 * through WatchHistoryService into the list LiveData of BaseListFragmentViewModel, stamping each
 * with its LoadEvent and turning a failure into an empty model plus a call to onLoadFailed.
 * clearWatchHistory asks the same service to clear one type of history and reports the outcome as
 * a Boolean event on clearResult.
 */
package com.quadario.main.live.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.quadario.chatlive.arch.EventLiveData2;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.personalcenter.watchhistory.ClearWatchHistoryModel;
import com.quadario.chatlive.biz2.model.personalcenter.watchhistory.WatchHistoryModel;
import com.quadario.chatlive.biz2.personalcenter.watchhistory.WatchHistoryService;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

public class WatchHistoryListViewModel extends BaseListFragmentViewModel<WatchHistoryModel> {

    private int pageSize = 20;
    /**
     * Starts as false. After a clear it holds the server's result flag, or false on any error, so
     * false alone does not show whether a request failed or was never made.
     */
    public EventLiveData2<Boolean> clearResult = new EventLiveData2<>(false);

    public WatchHistoryListViewModel(@NonNull Application app) {
        super(app);
    }

    @Override
    public void loadData(int page, final LoadEvent event) {
        WatchHistoryService.getInstance().loadList(null, page, pageSize, new ResultListener<WatchHistoryModel>() {
            @Override
            public void onSuccess(String fromAction, WatchHistoryModel data) {
                data.event = event;
                getListLiveData().setValue(data);
            }

            @Override
            public void onError(String fromAction, String errCode, String errMsg) {
                WatchHistoryModel data = new WatchHistoryModel();
                data.event = event;
                try {
                    data.errCode = Integer.valueOf(errCode);
                } catch (NumberFormatException e) {
                    data.errCode = -1;
                }

                getListLiveData().setValue(data);
                onLoadFailed();
            }
        });
    }

    /**
     * 清除历史记录
     * @param type 清除历史记录的类型
     */
    public void clearWatchHistory(String type) {
        WatchHistoryService.getInstance().clear(null, type, new ResultListener<ClearWatchHistoryModel>() {
            @Override
            public void onSuccess(String fromAction, ClearWatchHistoryModel data) {
                // Success here only means the call returned; the reported value is the model's own
                // data flag.
                clearResult.setEvent(data.isData());
            }

            @Override
            public void onError(String fromAction, String errCode, String errMsg) {
                clearResult.setEvent(false);
            }
        });
    }
}
