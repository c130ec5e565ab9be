/*
 * Loads pages of a rank list for one rank type and region, both fixed at construction, through
 * LiveRankService and feeds them to the list LiveData of BaseListFragmentViewModel. Each result,
 * success or failure, carries the LoadEvent of its request. A failure is posted as an empty model
 * with a parsed errCode, and then onLoadFailed is called.
 */
package com.quadario.main.live.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.live.LiveRankListModel;
import com.quadario.chatlive.biz2.usercard.LiveRankService;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

public class LiveRankListViewModel extends BaseListFragmentViewModel<LiveRankListModel>{

    private String rankType;
    private String rankRegion;

    /**
     * The two strings are kept as given and sent unchanged with every page request, so one
     * instance serves exactly one rank type and region.
     */
    public LiveRankListViewModel(@NonNull Application app,String rank_type,String rank_region) {
        super(app);
        rankType = rank_type;
        rankRegion = rank_region;
    }

    @Override
    public void loadData(int page, final LoadEvent event) {
        LiveRankService.getInstance().loadList(null, page, rankType, rankRegion, new ResultListener<LiveRankListModel>() {
            @Override
            public void onSuccess(String fromAction, LiveRankListModel data) {
                data.event = event;
                getListLiveData().setValue(data);
            }

            @Override
            public void onError(String fromAction, String errCode, String errMsg) {
                LiveRankListModel data = new LiveRankListModel();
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
}
