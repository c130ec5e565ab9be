/*
 * Fragment showing a two-column grid of hosts for one country code, with pull-to-refresh supplied
 * by the base class. The country code travels in the arguments bundle, is read in onCreate and
 * handed to a ViewModel factory, so the ViewModel is built for that country. Tapping a host with a
 * non-empty uid opens its live room with the item's pull address.
 */
package com.quadario.main.live.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.live.SingleCountryHostListModel;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.layout.decoration.GridSpacingItemDecoration;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.quadario.main.R;
import com.quadario.main.live.view.adapter.SingleCountryHostListAdapter;
import com.quadario.main.live.viewmodel.SingleCountryHostListViewModel;
import com.quadario.main.live.viewmodel.factory.HostListViewModelFactory;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

/**
 * 按国家分类的host列表
 */
public class SingleCountryHostListFragment extends BaseRefreshListFragment {
    private String countryCode;
    private static final String ARG_COUNTRY_CODE ="arg_ctcode";

    @Override
    protected BaseListFragmentViewModel createViewModel() {
        return initViewModel();
    }

    public static SingleCountryHostListFragment newInstance(String countryCode) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_COUNTRY_CODE, countryCode);
        SingleCountryHostListFragment fragment = new SingleCountryHostListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Depends on the fragment being created via newInstance; without arguments, getArguments()
        // returns null.
        countryCode = getArguments().getString(ARG_COUNTRY_CODE);
        // super.onCreate runs second, so countryCode is already set if the base class builds its
        // ViewModel during it.
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // The span count of 2 here must match the GridLayoutManager in createLayoutManager.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2,10,true));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SingleCountryHostListModel.DataBean.ItemsBean  item = ((SingleCountryHostListModel.DataBean.ItemsBean) adapter.getData().get(position));
                // Items with no uid are ignored, so no room is opened for them.
                if (item == null || TextUtils.isEmpty(item.uid)) {
                    return;
                }

                AppRouter.openLiveRoom(item.uid, item.pull_addr,"9");
            }
        });
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return rootView.findViewById(R.id.smartrefreshlayout);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new SingleCountryHostListAdapter(R.layout.zj_libmain_layout_item_with_pk_state);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected RecyclerView createRecyclerView() {
        return rootView.findViewById(R.id.recyclerview);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getActivity(), 2);
    }

    protected SingleCountryHostListViewModel initViewModel() {
        return obtainViewModel(this,countryCode);
    }

    @Override
    public void showEmpty() {
        // The status layout is checked first; the adapter is then cleared in any case, so hosts
        // from an earlier load do not stay visible under the empty state.
        if (statusLayout != null) {
            statusLayout.showEmpty(getResources().getString(R.string.no_live_empty_desc), R.drawable.no_live_follow);
        }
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

    public static SingleCountryHostListViewModel obtainViewModel(Fragment fragment,String countryCode) {
        // The factory receives the application and the country code. If this fragment already has
        // a ViewModel of this class, ViewModelProviders returns it without consulting the factory.
        return ViewModelProviders.of(fragment,new HostListViewModelFactory(fragment.getActivity().getApplication(),countryCode)).get(SingleCountryHostListViewModel.class);
    }
}
