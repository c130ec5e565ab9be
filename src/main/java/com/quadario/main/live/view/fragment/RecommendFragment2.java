/*
 * Shows merged recommendation data in a two-column grid with pull-to-refresh, using an adapter
 * built with this fragment and a custom spacing decoration. Load results arrive as BaseListModel
 * and are cast to RecommendMergeListModel before reaching the base class. Unlike
 * RecommendFragment, it adds no header and does not scroll after loading.
 */
package com.quadario.main.live.view.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.live.RecommendMergeListModel;
import com.quadario.chatlive.util.DisplayUtils2;
import com.quadario.libuikit.BaseIntervalRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.quadario.main.R;
import com.quadario.main.live.view.adapter.RecommendListAdapter2;
import com.quadario.main.live.viewmodel.RecommendListViewModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class RecommendFragment2 extends BaseIntervalRefreshListFragment {

    private GridLayoutManager gridLayoutManager;

    public RecommendFragment2() {
    }

    public static RecommendFragment2 newInstance() {
        Bundle arguments = new Bundle();
        RecommendFragment2 fragment = new RecommendFragment2();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Does nothing until the refresh layout exists. Otherwise it jumps to position 0 and starts a
     * refresh after 100 ms.
     */
    public void scrollToTopAndRefresh3() {
        if (refreshLayout != null) {
            recyclerView.scrollToPosition(0);
            refreshLayout.autoRefresh(100);
        }
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        RecommendListAdapter2 adapter = new RecommendListAdapter2(this);
        return adapter;
    }

    @Override
    protected RecyclerView createRecyclerView() {
        return rootView.findViewById(R.id.recyclerview);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Two spans. ItemSpacingDecoration relies on this count and on the GridLayoutManager
        // layout params it produces.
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
        // A spacing of 5 dp, converted to pixels for the current screen.
        recyclerView.addItemDecoration(new ItemSpacingDecoration(DisplayUtils2.dipToPx(getActivity(), 5)));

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
        // The view model must deliver RecommendMergeListModel here; any other BaseListModel
        // subclass fails the cast.
        handleModel((RecommendMergeListModel) baseListModel);
    }

    public void handleModel(RecommendMergeListModel baseListModel) {
        // Runs the base implementation directly, so the call does not loop back into the override
        // above.
        super.handleModel(baseListModel);
    }

    @Override
    public void showEmpty() {
        if (statusLayout != null) {
            statusLayout.setEmptyContent(getResources().getString(R.string.no_live_empty_desc), R.drawable.no_live_follow);
        }
        // setNewData(null) clears any earlier rows after the empty content is set; the base
        // showEmpty is not called.
        adapter.setNewData(null);
    }

    /**
     * Gives each grid cell margins so that the gaps between columns and the gaps at the screen
     * edges come out close to equal.
     */
    class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public ItemSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            parent.getAdapter().getItemViewType(position);
            // This cast holds only while the RecyclerView uses a GridLayoutManager.
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            // An item spanning both columns gets the full spacing on both sides.
            if (layoutParams.getSpanSize() == 2) {
                outRect.left = spacing;
                outRect.right = spacing;
                // Half spacing goes above and below every item, so two stacked rows are separated
                // by twice the half value.
                outRect.top = spacing / 2;
                outRect.bottom = spacing / 2;
            } else {
                // The left column, span index 0, gets full spacing at the outer edge and half on
                // the inside, and the right column, index 1, mirrors that. With a spacing of 15
                // px, 15/2 gives 7, so the gap between columns is 7 + 7 = 14 px and each screen
                // edge gets 15 px.
                if (layoutParams.getSpanIndex() % 2 == 0) {
                    outRect.left = spacing;
                    outRect.right = (spacing / 2);
                    outRect.top = spacing / 2;
                    outRect.bottom = spacing / 2;
                } else {
                    outRect.left = (spacing / 2);
                    outRect.right = spacing;
                    outRect.top = spacing / 2;
                    outRect.bottom = spacing / 2;
                }
            }
        }
    }
}
