/*
 * Shows a single-page vertical list of hosts, using MultiCountryHostAdapter and the
 * SmartRefreshLayout and RecyclerView from the host list layout. The base refresh-list class
 * drives loading through a MultiCountryHostListViewModel scoped to this fragment and calls back
 * into the factory methods here. Load-more is disabled, and the empty state shows the no-live tip
 * and clears the adapter.
 */
package com.quadario.main.live.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.quadario.main.R;
import com.quadario.main.live.view.adapter.MultiCountryHostAdapter;
import com.quadario.main.live.viewmodel.MultiCountryHostListViewModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

public class MultiCountryHostListFragment extends BaseRefreshListFragment {

    public static MultiCountryHostListFragment newInstance() {
        Bundle args = new Bundle();

        MultiCountryHostListFragment fragment = new MultiCountryHostListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected BaseListFragmentViewModel createViewModel() {
        // Delegates to obtainViewModel, so repeated calls for this fragment return the same
        // instance.
        return createViewModel12();
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // Removes the load-more listener and marks loading as ended, so refresh is the only way to
        // reload.
        adapter.setOnLoadMoreListener(null,recyclerView);
        adapter.loadMoreEnd(false);
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return rootView.findViewById(R.id.smartrefreshlayout);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new MultiCountryHostAdapter(R.layout.zj_libmain_layout_item_multi_country_host);
    }

    @Override
    protected RecyclerView createRecyclerView() {
        return rootView.findViewById(R.id.recyclerview);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    }

    protected MultiCountryHostListViewModel createViewModel12() {
        return obtainViewModel(this);
    }

    @Override
    public void showEmpty() {
        // Unlike the base behavior, super.showEmpty is not called; the tip is set directly and
        // skipped when statusLayout is null.
        if (statusLayout != null) {
            statusLayout.showTip(getResources().getString(R.string.no_live_empty_desc),R.drawable.no_live_follow);
        }
        // Passing null clears the adapter, so no stale rows stay under the empty tip.
        adapter.setNewData((List) null);
    }

    @Override
    protected StatusView createStatusLayout() {
        return new CommonStatusView(getActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_host_list;
    }

    /**
     * Static so other code can obtain the same fragment-scoped instance given this fragment.
     */
    public static MultiCountryHostListViewModel obtainViewModel(Fragment fragment) {
        // POINT 通过ViewModelProviders帮助类获取ViewModel实例，实现屏幕旋转的数据保存
        return ViewModelProviders.of(fragment).get(MultiCountryHostListViewModel.class);
    }
}
