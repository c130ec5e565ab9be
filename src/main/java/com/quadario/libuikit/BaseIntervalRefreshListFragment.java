/*
 * Reloads a pull-to-refresh list only when its data is older than cacheExpireInterval or the
 * adapter is empty. handleModel stamps lastLoadTime for each delivered model, and onResume and
 * later lazy loads check the age of that stamp. loadInitialData is overridden to do nothing, so
 * the first request comes from onResume, where a lastLoadTime of 0 always counts as expired.
 * Example: with 60000 ms, a model handled at time t and a resume at t+30000 reload only if the
 * list is empty, while a resume at t+61000 reloads.
 */
package com.quadario.libuikit;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

/**
 * 带时间间隔的下拉刷新列表  超过时间间隔刷新
 */
public abstract class BaseIntervalRefreshListFragment<ViewModel extends BaseListFragmentViewModel, Model extends BaseListModel> extends BaseRefreshListFragment<ViewModel, Model> {

    protected long refreshInterval = 60000;

    protected boolean firstLoad = true;

    protected long lastLoadTime = 0;

    /**
     * Copied from refreshInterval when the object is constructed, so changing refreshInterval
     * later does not change when the cache expires.
     */
    protected long cacheExpireInterval = refreshInterval;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // The lazy load fired during the first onCreateView is skipped, because the onResume that
        // follows makes the request; firstLoad turns false only after that first onResume.
        if (!firstLoad) {
            if (isCacheExpired() || adapter.getData().isEmpty()) {
                requestLoad(LoadEvent.EVENT_PULL_TO_REFRESH);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a fragment marked visible requests on resume, so hidden pages in a pager do not all
        // reload at once.
        if (getUserVisibleHint()) {
            if (isCacheExpired() || adapter.getData().isEmpty()) {
                requestLoad(LoadEvent.EVENT_PULL_TO_REFRESH);
            }
        }
        firstLoad = false;
    }

    @Override
    public void handleModel(Model model) {
        super.handleModel(model);
        lastLoadTime = System.currentTimeMillis();
    }

    protected boolean isCacheExpired() {
        return System.currentTimeMillis() - lastLoadTime > cacheExpireInterval;
    }

    @Override
    public void loadInitialData() {
        //do nothing
    }
}
