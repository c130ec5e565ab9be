/*
 * Shows recommended entries in a two-column grid with pull-to-refresh and a search header on top.
 * Taps on the header open user search, and taps on items open either the party list or a live
 * room. Load results reach handleModel, which narrows them to RecommendListModel and passes them
 * to the base class. After an initial or retry load, handleModel also scrolls the grid to a fixed
 * position. showEmpty replaces the base behaviour: it sets the empty text and image and clears the
 * adapter.
 */
package com.quadario.main.live.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.live.RecommendListModel;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.libuikit.BaseIntervalRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.layout.decoration.GridSpacingItemDecoration;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.quadario.main.R;
import com.quadario.main.live.view.activity.SearchUserAndHistoryActivity;
import com.quadario.main.live.view.adapter.RecommendListAdapter;
import com.quadario.main.live.viewmodel.RecommendListViewModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class RecommendFragment extends BaseIntervalRefreshListFragment {

    /**
     * Kept from createLayoutManager so handleModel can scroll the grid after a load.
     */
    private GridLayoutManager gridLayoutManager;

    public RecommendFragment() {
    }

    public static RecommendFragment newInstance() {
        Bundle arguments = new Bundle();
        RecommendFragment fragment = new RecommendFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Does nothing until the refresh layout exists. Otherwise it jumps to position 0 and asks the
     * refresh layout to start a refresh after 100 ms.
     */
    public void scrollToTopAndRefresh2() {
        if (refreshLayout != null) {
            recyclerView.scrollToPosition(0);
            refreshLayout.autoRefresh(100);
        }
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        RecommendListAdapter adapter = new RecommendListAdapter(R.layout.zj_libmain_layout_item_with_pk_state);
        return adapter;
    }

    @Override
    protected RecyclerView createRecyclerView() {
        return rootView.findViewById(R.id.recyclerview);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        return gridLayoutManager;
    }

    @Override
    protected void initData() {
    }

    protected RecommendListViewModel createRecommendViewModel() {
        return obtainRecommendViewModel(this);
    }

    @Override
    protected BaseListFragmentViewModel createViewModel() {
        return createRecommendViewModel();
    }

    @Override
    protected StatusView createStatusLayout() {
        StatusView statusView = new CommonStatusView(getContext());
        return statusView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_recommend_list;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 10, true));
        View headerView = View.inflate(getContext(), R.layout.zj_libmain_layout_header_search, null);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchUserAndHistoryActivity.start(getActivity());
            }
        });
        // The header is added only when the adapter has none, so running initView again with the
        // same adapter does not stack a second search header.
        if (adapter != null && adapter.getHeaderLayoutCount() == 0) {
            adapter.addHeaderView(headerView);
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RecommendListModel.RecommendModel recommendModel = (RecommendListModel.RecommendModel) adapter.getData().get(position);
                if (recommendModel != null) {
                    // "party" entries open the party list whatever their uid is. Other entries
                    // need a non-empty uid to open that user's live room with the pull address,
                    // and are ignored otherwise.
                    if ("party".equals(recommendModel.type)) {
                        AppRouter.openPartyList();
                    } else if (!TextUtils.isEmpty(recommendModel.uid)) {
                        //跳转直播间
                        AppRouter.openLiveRoom(recommendModel.uid, recommendModel.pull_addr, "2");
                    }
                }
            }
        });
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return rootView.findViewById(R.id.smartrefreshlayout);
    }

    public static RecommendListViewModel obtainRecommendViewModel(Fragment fragment) {
        return ViewModelProviders.of(fragment).get(RecommendListViewModel.class);
    }

    @Override
    public void handleModel(BaseListModel baseListModel) {
        handleModel((RecommendListModel) baseListModel);
    }

    /**
     * This overload is called with the narrowed type. Its super.handleModel call runs the base
     * class method directly, so the call does not come back into the override above.
     */
    public void handleModel(RecommendListModel baseListModel) {
        super.handleModel(baseListModel);
        if (baseListModel.event == LoadEvent.EVENT_LOAD_INIT_OR_RETRY) {
            //初始加载或重试时，滚动到指定位置
            gridLayoutManager.scrollToPositionWithOffset(2, 0);
        }
    }

    @Override
    public void showEmpty() {
        // The base showEmpty is not called. The empty text and image are set only when the status
        // view exists, and setNewData(null) then drops any earlier rows.
        if (statusLayout != null) {
            statusLayout.setEmptyContent(getResources().getString(R.string.no_live_empty_desc), R.drawable.no_live_follow);
        }
        adapter.setNewData(null);
    }
}
