/*
 * Loads pages of the merged recommend list through RecommendService and hands them to the list
 * LiveData of BaseListFragmentViewModel, stamped with the LoadEvent of the request. The page size
 * is read once from the session config and reused for every page. On failure an empty model with
 * the event and a parsed errCode is posted, and then onLoadFailed runs.
 */
package com.quadario.main.live.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.live.RecommendMergeListModel;
import com.quadario.chatlive.biz2.usercard.RecommendService;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

public class RecommendListViewModel extends BaseListFragmentViewModel<RecommendMergeListModel> {

    private final int pageSize;

    public RecommendListViewModel(@NonNull Application app) {
        super(app);
        // Read once here, so a later change to livepagenum in the config does not reach an
        // existing instance.
        pageSize = UserSessionManager.getInstance().getSessionInitializer().getConfig().livepagenum;
    }

    @Override
    public void loadData(int index, final LoadEvent event) {
        RecommendService.getInstance().loadList(null, index, pageSize, new ResultListener<RecommendMergeListModel>() {
            @Override
            public void onSuccess(String fromAction, RecommendMergeListModel data) {
                data.event = event;
                getListLiveData().setValue(data);
            }

            @Override
            public void onError(String fromAction, String errCode, String errMsg) {
                RecommendMergeListModel data = new RecommendMergeListModel();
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
