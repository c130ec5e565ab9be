/*
 * Loads pages of the multi-country host list through MultiCountryHostService and delivers them to
 * the list LiveData of BaseListFragmentViewModel, each tagged with the requesting LoadEvent. The
 * request carries only the page index; no page size is sent from here.
 */
package com.quadario.main.live.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.live.MultiCountryHostListModel;
import com.quadario.chatlive.biz2.usercard.MultiCountryHostService;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

public class MultiCountryHostListViewModel extends BaseListFragmentViewModel<MultiCountryHostListModel> {

    public MultiCountryHostListViewModel(@NonNull Application app) {
        super(app);
    }

    @Override
    public void loadData(int page,final LoadEvent event) {
        MultiCountryHostService.getInstance().loadList(null, page, new ResultListener<MultiCountryHostListModel>() {

            @Override
            public void onSuccess(String fromAction, MultiCountryHostListModel data) {
                data.event = event;
                getListLiveData().setValue(data);
            }

            @Override
            public void onError(String fromAction, String errCode, String errMsg) {
                // An error yields an empty model with the event and a parsed errCode, or -1 when
                // the code is null or not an int. It is posted before onLoadFailed is called.
                MultiCountryHostListModel data = new MultiCountryHostListModel();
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
    }
}
