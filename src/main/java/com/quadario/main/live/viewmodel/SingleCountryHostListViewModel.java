/*
 * Loads pages of hosts for a single country through SingleCountryHostService and pushes them,
 * stamped with the requesting LoadEvent, to the list LiveData of BaseListFragmentViewModel. The
 * country code is set at construction and sent with every page, so each country needs its own
 * instance.
 */
package com.quadario.main.live.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.live.SingleCountryHostListModel;
import com.quadario.chatlive.biz2.usercard.SingleCountryHostService;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

public class SingleCountryHostListViewModel extends BaseListFragmentViewModel<SingleCountryHostListModel> {

    private String countryCode;

    public SingleCountryHostListViewModel(@NonNull Application app,String countryCode) {
        super(app);
        this.countryCode =countryCode;
    }

    @Override
    public void loadData(int page,final LoadEvent event) {
        SingleCountryHostService.getInstance().loadList(null, countryCode, page, new ResultListener<SingleCountryHostListModel>() {

            @Override
            public void onSuccess(String fromAction, SingleCountryHostListModel data) {
                data.event = event;
                getListLiveData().setValue(data);
            }

            @Override
            public void onError(String fromAction, String errCode, String errMsg) {
                // Errors become an empty model with the event and the parsed errCode, or -1 for
                // null or non-numeric codes. It is posted before onLoadFailed, so observers see it
                // first.
                SingleCountryHostListModel data = new SingleCountryHostListModel();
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
