/*
 * Shows the discover feed of dynamic posts in a vertical refreshable list and keeps the visible
 * rows in step with like and delete events posted on LiveEventBus. Loading and paging are left to
 * BaseRefreshListFragment, which builds the list from the factory overrides here and gets its view
 * model through obtainViewModel. initView first lets the base class run its setup, then registers
 * both observers with this fragment as lifecycle owner, so they stop when it is destroyed. Each
 * event carries an rcid that is matched against item ids, and every adapter position adds the
 * header count to the data index.
 */
package com.quadario.main.discover.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.discover.DynamicListModel;
import com.quadario.chatlive.biz2.model.discover.event.DeleteDynamicEvent;
import com.quadario.chatlive.biz2.model.discover.event.LikeDynamicEvent;
import com.quadario.chatlive.data.bus.LiveEventBus;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.quadario.main.R;
import com.quadario.main.discover.view.adapter.DynamicListAdapterWithLiveAnimation;
import com.quadario.main.discover.viewmodel.DynamicListViewModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

public class DynamicFragment extends BaseRefreshListFragment {

    @Override
    protected BaseListFragmentViewModel createViewModel() {
        return createDynamicListViewModel();
    }

    public static DynamicFragment newInstance() {
        Bundle args = new Bundle();
        DynamicFragment fragment = new DynamicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        observeLikeEvents();
        observeDeleteEvents();
    }

    private void observeLikeEvents() {
        LiveEventBus.get().with("like_dynamic", LikeDynamicEvent.class).observe(this, new Observer<LikeDynamicEvent>() {
            @Override
            public void onChanged(@Nullable LikeDynamicEvent event) {
                // The list is the adapter's own backing data, so fields changed on it show up when
                // the row is rebound on notify.
                List<DynamicListModel.DataBean.DynamicModel> list = adapter.getData();
                // Nothing happens for an empty list or for an event without an rcid.
                if (list != null && list.size() > 0 && !TextUtils.isEmpty(event.rcid)) {
                    int size = list.size();
                    // The loop does not stop at the first hit, so every item with that id is
                    // marked liked and gets the event's count.
                    for (int i = 0; i < size; i++) {
                        if (event.rcid.equals(list.get(i).id)) {
                            list.get(i).like = 1;
                            list.get(i).likenum = event.num;
                            // Adapter positions include header rows, so with one header the data
                            // index 2 is refreshed at position 3.
                            adapter.notifyItemChanged(adapter.getHeaderLayoutCount() + i);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void showEmpty() {
        if (statusLayout != null) {
            statusLayout.showEmpty(getResources().getString(R.string.no_dynisic), com.quadario.libres.R.drawable.no_dynisic);
        }
        // Clearing the adapter data as well keeps old rows from showing under the empty state.
        adapter.setNewData((List) null);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new DynamicListAdapterWithLiveAnimation();
    }

    @Override
    protected RecyclerView createRecyclerView() {
        return rootView.findViewById(R.id.recyclerview);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    /**
     * Delegates to the static obtainViewModel, so other code holding this fragment gets the same
     * instance.
     */
    protected DynamicListViewModel createDynamicListViewModel() {
        return obtainViewModel(this);
    }

    @Override
    protected StatusView createStatusLayout() {
        return new CommonStatusView(getActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_dynamic_list;
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return rootView.findViewById(R.id.smartrefreshlayout);
    }

    public static DynamicListViewModel obtainViewModel(Fragment fragment) {
        // ViewModelProviders scopes the model to the given fragment, so repeated calls with one
        // fragment return one instance.
        return ViewModelProviders.of(fragment).get(DynamicListViewModel.class);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void observeDeleteEvents() {
        LiveEventBus.get().with("delete_dynamic", DeleteDynamicEvent.class).observe(this, new Observer<DeleteDynamicEvent>() {
            @Override
            public void onChanged(@Nullable DeleteDynamicEvent event) {
                List<DynamicListModel.DataBean.DynamicModel> list = adapter.getData();

                //数据为空的时候显示空状态
                if (list == null || list.size() == 0) {
                    showEmpty();
                    return;
                }

                if (list != null && list.size() > 0 && !TextUtils.isEmpty(event.rcid)) {
                    int size = list.size();
                    // Only the first matching item is removed, and the handler returns at once
                    // because size would be stale after the removal.
                    for (int i = 0; i < size; i++) {
                        if (event.rcid.equals(list.get(i).id)) {
                            list.remove(list.get(i));
                            // The header count is added as in the like handler so that the right
                            // row animates out.
                            adapter.notifyItemRemoved(i + adapter.getHeaderLayoutCount());
                            return;
                        }
                    }
                }
            }
        });
    }
}
