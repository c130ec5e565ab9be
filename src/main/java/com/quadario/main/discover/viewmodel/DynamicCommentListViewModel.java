/*
 * Fetches one page of comments for a single post and publishes it on the list LiveData inherited
 * from BaseListFragmentViewModel, tagged with the load event that asked for it. The post id and
 * target uid are fixed at construction and sent with every page request. A failure becomes a new,
 * empty model carrying an error code, so observers read both outcomes from one stream, and
 * onLoadFailed is called after that model is published.
 */
package com.quadario.main.discover.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.quadario.chatlive.biz2.discover.DynamicCommentApi;
import com.quadario.chatlive.biz2.model.discover.DynamicCommentListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

public class DynamicCommentListViewModel extends BaseListFragmentViewModel<DynamicCommentListModel> {

    private String dynamicId;
    private String targetUid;

    public DynamicCommentListViewModel(@NonNull Application application, String dynamicId, String targetUid) {
        super(application);
        this.targetUid = targetUid;
        this.dynamicId = dynamicId;
    }

    @Override
    public void loadData(int page, final LoadEvent event) {
        DynamicCommentApi.getInstance().getCommentList(null, dynamicId, targetUid, page, new ResultListener<DynamicCommentListModel>() {
            @Override
            public void onSuccess(String s, DynamicCommentListModel listBaseModel) {
                // The event is copied onto the server's model so the observer can tell which kind
                // of load this page answers.
                listBaseModel.event = event;
                getListLiveData().setValue(listBaseModel);
            }

            @Override
            public void onError(String s, String errCode, String errMsg) {
                DynamicCommentListModel listBaseModel = new DynamicCommentListModel();
                listBaseModel.event = event;
                try {
                    // A code that is null or not a number, such as "timeout", makes
                    // Integer.valueOf throw, and errCode falls back to -1.
                    listBaseModel.errCode = Integer.valueOf(errCode);
                } catch (NumberFormatException e) {
                    listBaseModel.errCode = -1;
                }
                getListLiveData().setValue(listBaseModel);
                onLoadFailed();
            }
        });
    }


}
