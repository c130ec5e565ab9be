/*
 * Loads the top-three PK ranking for a live id through EndStreamService and delivers a successful
 * result through rankListEvent. It also exposes loading, error, empty and refreshing state holders
 * through getters.
 */
package com.quadario.chatlive.pk.viewmodel;

import androidx.annotation.NonNull;

import com.quadario.chatlive.arch.EventLiveData2;
import com.quadario.chatlive.base.utils.LiveStreamConfig;
import com.quadario.chatlive.base.viewmodel.BaseViewModel;
import com.quadario.chatlive.biz2.api.EndStreamService;
import com.quadario.chatlive.biz2.model.im.pk.PkRankListTop3Bean;
import com.quadario.chatlive.net2.ResultListener;

public class PkBizViewModel extends BaseViewModel {
    // 排行榜数据
    private EventLiveData2<PkRankListTop3Bean> rankListEvent = new EventLiveData2<>();
    private EventLiveData2<Boolean> loadingState = new EventLiveData2<>();
    // 加载失败
    private EventLiveData2<Boolean> errorState = new EventLiveData2<>();
    // 数据为空
    private EventLiveData2<Boolean> emptyState = new EventLiveData2<>();
    private EventLiveData2<Boolean> refreshingState = new EventLiveData2<>();

    public PkBizViewModel(@NonNull LiveStreamConfig streamConfig) {
        super(streamConfig);
    }


    /**
     * 加载排行榜数据
     */
    public void loadRankList(String liveId) {
        EndStreamService.getInstance().fetchRankList(null, liveId, new ResultListener<PkRankListTop3Bean>() {
            @Override
            public void onSuccess(String dialogTag, PkRankListTop3Bean resultData) {
                // The callback's result is sent as-is, so observers of getRankList receive each
                // successful load as a separate event.
                rankListEvent.send(resultData);
            }

            @Override
            public void onError(String dialogTag, String code, String error) {

            }
        });
    }

    /**
     * Returns the same rankListEvent instance every time, so an observer attached once sees every
     * later load.
     */
    public EventLiveData2<PkRankListTop3Bean> getRankList() {
        return rankListEvent;
    }

    public EventLiveData2<Boolean> getLoadingState() {
        return loadingState;
    }

    public EventLiveData2<Boolean> getErrorState() {
        return errorState;
    }

    public EventLiveData2<Boolean> getEmptyState() {
        return emptyState;
    }

    public EventLiveData2<Boolean> getRefreshingState() {
        return refreshingState;
    }
}
