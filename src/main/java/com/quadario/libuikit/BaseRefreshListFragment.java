package com.quadario.libuikit;

import android.view.View;

import androidx.annotation.NonNull;

import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.j;

public abstract class BaseRefreshListFragment<ViewModel extends BaseListFragmentViewModel, Model extends BaseListModel> extends BaseListFragment<ViewModel, Model> implements com.scwang.smartrefresh.layout.g.d_2 {

    protected SmartRefreshLayout refreshLayout;

    @Override
    public void initView(View root) {
        super.initView(root);
        refreshLayout = getRefreshLayout();
        if (refreshLayout != null) {
            // Registers this fragment as the listener; b() below answers it with a pull-to-refresh
            // request.
            refreshLayout.a(this);
        }
    }

    /**
     * 创建列表刷新布局
     */
    protected abstract SmartRefreshLayout getRefreshLayout();

    @Override
    public void handleModel(Model model) {
        if (refreshLayout != null) {
            // g() and c(true) run before every model. finishLoading may then call c again with the
            // computed loadMoreEnabled.
            refreshLayout.g();
            refreshLayout.c(true);
        }
        super.handleModel(model);
    }

    @Override
    public void finishLoading(LoadEvent event) {
        super.finishLoading(event);
        if (refreshLayout != null) {
            refreshLayout.g();
            // Must follow super.finishLoading, which sets the loadMoreEnabled value passed here.
            refreshLayout.c(loadMoreEnabled);
        }
    }

    protected void scrollToTopAndRefresh() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        // b() is only called when k() returns true; the load itself still goes through
        // requestLoad.
        if (refreshLayout != null && refreshLayout.k()) {
            b(refreshLayout);
        }
    }

    @Override
    public void b(@NonNull j refreshLayout) {
        requestLoad(LoadEvent.EVENT_PULL_TO_REFRESH);
    }
}
