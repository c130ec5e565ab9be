/*
 * Loads pages of 20 party participants through PartyMorePeopleService and delivers them to the
 * list LiveData of BaseListFragmentViewModel, each stamped with the LoadEvent of its request. A
 * failure publishes an empty model with that event and then calls onLoadFailed.
 */
package com.quadario.main.live.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.live.PartyMorePeopleListModel;
import com.quadario.chatlive.biz2.usercard.PartyMorePeopleService;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

public class PartyMorePeopleViewModel extends BaseListFragmentViewModel<PartyMorePeopleListModel> {

    /**
     * Fixed page size sent with every request; nothing here changes it.
     */
    private int pageSize = 20;

    public PartyMorePeopleViewModel(@NonNull Application app) {
        super(app);
    }

    @Override
    public void loadData(int page, final LoadEvent event) {
        PartyMorePeopleService.getInstance().loadList(null, page, pageSize, new ResultListener<PartyMorePeopleListModel>() {
            @Override
            public void onSuccess(String fromAction, PartyMorePeopleListModel data) {
                data.event = event;
                getListLiveData().setValue(data);
            }

            @Override
            public void onError(String fromAction, String errCode, String errMsg) {
                PartyMorePeopleListModel data = new PartyMorePeopleListModel();
                data.event=event;
                try {
                    // If errCode does not parse, the stack trace is printed and errCode keeps the
                    // value the new model starts with. The empty model is still posted.
                    data.errCode = Integer.valueOf(errCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                getListLiveData().setValue(data);
                onLoadFailed();
            }
        });
    }
}
