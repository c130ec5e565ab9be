package com.quadario.libuikit;

import android.view.View;

import androidx.annotation.NonNull;

import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public abstract class BaseRefreshListFragment<ViewModel extends BaseListFragmentViewModel, Model extends BaseListModel> extends BaseListFragment<ViewModel, Model> implements com.scwang.smart.refresh.layout.listener.OnRefreshListener {

    protected SmartRefreshLayout refreshLayout;

    @Override
    public void initView(View root) {
        super.initView(root);
        refreshLayout = getRefreshLayout();
        if (refreshLayout != null) {
            // Registers this fragment as the listener; onRefresh() below answers it with a
            // pull-to-refresh request.
            refreshLayout.setOnRefreshListener(this);
        }
    }

    /**
     * 创建列表刷新布局
     */
    protected abstract SmartRefreshLayout getRefreshLayout();

    @Override
    public void handleModel(Model model) {
        if (refreshLayout != null) {
            // finishRefresh() and setEnableRefresh(true) run before every model. finishLoading may
            // then call setEnableRefresh again with the computed loadMoreEnabled.
            refreshLayout.finishRefresh();
            refreshLayout.setEnableRefresh(true);
        }
        super.handleModel(model);
    }

    @Override
    public void finishLoading(LoadEvent event) {
        super.finishLoading(event);
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            // Must follow super.finishLoading, which sets the loadMoreEnabled value passed here.
            refreshLayout.setEnableRefresh(loadMoreEnabled);
        }
    }

    protected void scrollToTopAndRefresh() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        // onRefresh() is only called when autoRefresh() returns true; the load itself still goes
        // through requestLoad.
        if (refreshLayout != null && refreshLayout.autoRefresh()) {
            onRefresh(refreshLayout);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        requestLoad(LoadEvent.EVENT_PULL_TO_REFRESH);
    }
}
