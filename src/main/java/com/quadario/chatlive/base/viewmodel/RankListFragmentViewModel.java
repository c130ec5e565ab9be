/*
 * Supplies pages of a room's rank list to a paged list screen. Each request asks for 40 entries of
 * the given rank type, for a day key fixed when the view model is created. The result is tagged
 * with the caller's LoadEvent and posted to the shared list LiveData. A failure posts an empty
 * model carrying the parsed error code and then calls onLoadFailed.
 */
package com.quadario.chatlive.base.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.quadario.chatlive.biz2.api.EndStreamService;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.stream.RankModel;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.util.DateUtil;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

import java.util.Locale;

public class RankListFragmentViewModel extends BaseListFragmentViewModel {

    /**
     * Holds the cls constructor argument and is sent as the room id of each request.
     */
    public String roomId;
    private final String rankType;
    private final String dateKey;
    public RankListFragmentViewModel(@NonNull Application application, String cls, String rankType) {
        super(application);
        this.roomId = cls;
        this.rankType = rankType;
        // Computed once as an eight-digit year, month and day key, so a view model that outlives
        // midnight keeps requesting the earlier day.
        dateKey = DateUtil.formatDate(System.currentTimeMillis(), "yyyyMMdd", Locale.US);
    }

    @Override
    public void loadData(int page, final LoadEvent event) {
        EndStreamService.getInstance().getRankList(null, roomId, dateKey,
                rankType, page, 40, new ResultListener<RankModel>() {
            @Override
            public void onSuccess(String tag, RankModel response) {
                // Tagging with event lets the list observer tell which load this result answers.
                response.event = event;
                getListLiveData().setValue(response);
            }

            @Override
            public void onError(String tag, String errCode, String msg) {
                RankModel list = new RankModel();
                list.event = event;
                try {
                    // Integer.valueOf throws NumberFormatException for null as well as for
                    // non-numeric text, so both become -1.
                    list.errCode = Integer.valueOf(errCode);
                } catch (NumberFormatException e) {
                    list.errCode = -1;
                }
                getListLiveData().setValue(list);
                // Called only after the error model has been posted to the list LiveData.
                onLoadFailed();
            }
        });
    }
}
