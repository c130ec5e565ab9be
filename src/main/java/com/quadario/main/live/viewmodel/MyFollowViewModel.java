/*
 * Fetches one page of the user's followed list through MyFollowService and posts it on
 * myFollowData. The caller chooses both the page and the page size.
 */
package com.quadario.main.live.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.model.live.MyFollowModel;
import com.quadario.chatlive.biz2.usercard.MyFollowService;
import com.quadario.chatlive.net2.ResultListener;

public class MyFollowViewModel extends AndroidViewModel {

    /**
     * Holds only the latest page; each call replaces the previous value.
     */
    public MutableLiveData<MyFollowModel> myFollowData = new MutableLiveData<>();

    public MyFollowViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * 加载我的关注数据
     *
     * @param page     页面
     * @param pageSize 每页大小
     */
    public void loadMyFollow(int page, int pageSize) {
        MyFollowService.getInstance().loadMyFollow(null, page, pageSize, new ResultListener<MyFollowModel>() {
            @Override
            public void onSuccess(String fromAction, MyFollowModel data) {
                myFollowData.setValue(data);
            }

            @Override
            public void onError(String fromAction, String errCode, String errMsg) {
                // A failure is posted as null, which drops errCode and errMsg, so observers must
                // null-check and cannot tell one error from another.
                myFollowData.setValue(null);
            }
        });
    }
}
