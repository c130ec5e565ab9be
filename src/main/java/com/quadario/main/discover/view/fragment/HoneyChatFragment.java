/*
 * Shows the honey chat list on a base list fragment that refreshes on an interval, with a filter
 * bar above it. initView wires up the filter view and asks the view model to load the filter
 * options, and observeViewModel hands the loaded tabs to the filter view. Picking a new filter
 * stores its key in the view model and reloads the list. An action from a list item scrolls to the
 * top and refreshes.
 */
package com.quadario.main.discover.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.discover.HoneyChatFilterModel;
import com.quadario.libuikit.BaseIntervalRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.quadario.main.R;
import com.quadario.main.discover.view.adapter.HoneyChatListAdapter;
import com.quadario.main.discover.view.layout.HoneyChatFilterView;
import com.quadario.main.discover.viewmodel.HoneyChatViewModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.util.List;

public class HoneyChatFragment extends BaseIntervalRefreshListFragment implements HoneyChatFilterView.OnFilterClickListener{

    private HoneyChatFilterView filterView;

    @Override
    protected BaseListFragmentViewModel createViewModel() {
        return createHoneyChatViewModel();
    }

    public static HoneyChatFragment newInstance() {

        Bundle args = new Bundle();

        HoneyChatFragment fragment = new HoneyChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_honey_chat_list;
    }

    @Override
    protected void observeViewModel() {
        super.observeViewModel();
        ((HoneyChatViewModel) viewModel).filter.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleFilterModel((HoneyChatFilterModel)o);
            }
        });
    }

    protected void handleFilterModel(HoneyChatFilterModel model){
        // Only the mltab part of the filter response is shown in the filter bar.
        filterView.setData(model.getData().getMltab());
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        filterView = rootView.findViewById(R.id.filter_view);
        // The listener is set before the filter options load; viewModel is used here, so the base
        // class must have created it by the time initView runs.
        filterView.setOnFilterClickListener(this);
        ((HoneyChatViewModel) viewModel).loadFilter();
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return rootView.findViewById(R.id.smartrefreshlayout);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The adapter's action callback uses scrollToTopAndRefresh from the base interval
        // fragment.
        return new HoneyChatListAdapter(R.layout.zj_libmain_adapter_honey_chat, getActivity(), new HoneyChatListAdapter.ActionListener() {
            @Override
            public void onAction() {
                scrollToTopAndRefresh();
            }
        });
    }

    @Override
    protected RecyclerView createRecyclerView() {
        return rootView.findViewById(R.id.recyclerview);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    protected HoneyChatViewModel createHoneyChatViewModel() {
        // Scoped to this fragment, so the filter key stored on it lasts as long as the fragment
        // does.
        return ViewModelProviders.of(this).get(HoneyChatViewModel.class);
    }

    @Override
    protected StatusView createStatusLayout() {
        return new CommonStatusView(getActivity());
    }

    @Override
    public void showEmpty() {
        if (statusLayout != null) {
            statusLayout.showEmpty(getResources().getString(R.string.honey_chat_no_data), R.drawable.honey_chat_empty_icon);
        }
        // Clears the rows as well, so old entries do not show under the empty state.
        adapter.setNewData((List) null);
    }

    @Override
    public void onFilterClick(String key) {
        // Tapping the filter already in use does nothing; a null key passes this check and is
        // stored.
        if (key != null && key.equals(((HoneyChatViewModel) viewModel).getFilterKey())) return;

        ((HoneyChatViewModel) viewModel).setFilterKey(key);
        // The key is set before reloading so the reload uses it. When the refresh layout is idle,
        // autoRefresh() is called on it. In any other state the view model refreshes directly.
        if (refreshLayout.getState() == RefreshState.None) {
            refreshLayout.autoRefresh();
        } else {
            ((HoneyChatViewModel) viewModel).refresh();
        }
    }
}
