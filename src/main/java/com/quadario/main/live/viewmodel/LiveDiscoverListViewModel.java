/*
 * Supplies pages of the live discover list to BaseListFragmentViewModel. loadData fetches a page
 * of pageSize entries from LiveDiscoverService and pushes the model, tagged with the LoadEvent
 * that asked for it, to the base class's list LiveData. On failure it pushes an empty model with
 * the same event and a numeric errCode, then calls onLoadFailed.
 */
package com.quadario.main.live.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.live.LiveDiscoverListModel;
import com.quadario.chatlive.biz2.usercard.LiveDiscoverService;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

public class LiveDiscoverListViewModel extends BaseListFragmentViewModel<LiveDiscoverListModel>{
    /**
     * The 50 is only a starting value; the constructor always replaces it with livepagenum from
     * the session config.
     */
    int pageSize=50;

    public LiveData<LiveDiscoverListViewModel>  discoverListLiveData =new MutableLiveData<>();

    public  LiveDiscoverListViewModel(@NonNull Application app){
        super(app);
        pageSize= UserSessionManager.getInstance().getSessionInitializer().getConfig().livepagenum  ;
    };


    @Override
    public void loadData(int index, final LoadEvent event) {
        LiveDiscoverService.getInstance().loadList(null, index, pageSize, new ResultListener<LiveDiscoverListModel>() {
            @Override
            public void onSuccess(String fromAction, LiveDiscoverListModel data) {
                // Attaching the caller's event lets the observer pair this page with the load that
                // produced it.
                data.event=event;
                getListLiveData().setValue(data);
            }

            @Override
            public void onError(String fromAction, String errCode, String errMsg) {
                LiveDiscoverListModel data =new LiveDiscoverListModel();
                data.event=event;
                try {
                    data.errCode = Integer.valueOf(errCode);
                } catch (NumberFormatException e) {
                    data.errCode = -1;
                }

                getListLiveData().setValue(data);
                onLoadFailed();

            }
        });
    };

}
