/*
 * Shows one ranking list inside a rank dialog, using the rank type and anchor id passed as
 * fragment arguments. The list itself is loaded through a fragment-scoped
 * RankListFragmentViewModel built by a factory from those two values, and the first load starts in
 * onLazyLoad. Results go through onRankLoaded. The base class renders each page, and initial and
 * refreshed pages are also published to an activity-scoped RankDialogViewModel that other parts of
 * the dialog can observe. Which empty view is used, and whether rows can be clicked, depends on
 * whether the signed-in user is the anchor.
 */
package com.quadario.chatlive.base.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.base.view.LiveRoomUtils;
import com.quadario.chatlive.base.view.adapter.LiveRankListAdapter;
import com.quadario.chatlive.base.viewmodel.RankListFragmentViewModel;
import com.quadario.chatlive.base.viewmodel.ViewModelFactory;
import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.biz2.model.stream.RankItemInfo;
import com.quadario.chatlive.biz2.model.stream.RankModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.viewmodel.RankDialogViewModel;
import com.quadario.libuikit.BaseListFragment;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

public class LiveRankFragment extends BaseListFragment {

    public static final String RANK_TYPE = "rank_type";
    public static final String ANCHOR_ID = "anchorid";
    private String rankType;
    private String anchorId;
    private UserInfo userInfo;
    private View emptyView;
    private RankDialogViewModel viewModel2;

    @Override
    public void handleModel(BaseListModel model) {
        // Every model delivered here is cast to RankModel, so the view model must only emit
        // RankModel instances.
        onRankLoaded((RankModel) model);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected BaseListFragmentViewModel createViewModel() {
        return obtainViewModel();
    }

    @Override
    public void loadInitialData() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The arguments are read before super.onCreate so that rankType and anchorId are already
        // set if the base class calls createAdapter or createViewModel from there. Missing
        // arguments make getArguments return null and throw.
        rankType = this.getArguments().getString(RANK_TYPE);
        anchorId = this.getArguments().getString(ANCHOR_ID);
        initViewModel();
        super.onCreate(savedInstanceState);
    }

    private void initViewModel() {
        // Scoped to the activity, so all rank fragments in the same activity share one
        // RankDialogViewModel instance.
        viewModel2 = ViewModelProviders.of(getActivity()).get(RankDialogViewModel.class);
    }

    @Override
    protected StatusView createStatusLayout() {
        // No status layout is supplied. The empty state is shown by toggling emptyView in
        // showEmpty and showError.
        return null;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new LiveRankListAdapter(R.layout.pl_live_item_rank, rankType);
    }

    @Override
    protected RecyclerView createRecyclerView() {
        return rootView.findViewById(R.id.recyclerview);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    }

    protected RankListFragmentViewModel obtainViewModel() {
        return createViewModel(this);
    }

    /**
     * 创建ViewModel
     */
    public RankListFragmentViewModel createViewModel(Fragment fragment) {
        // Scoped to this fragment, so each rank type keeps its own list view model. The factory
        // passes rankType and anchorId into it.
        return ViewModelProviders.of(fragment, new ViewModelFactory(getActivity().getApplication(), rankType, anchorId)).get(RankListFragmentViewModel.class);
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        userInfo = (UserInfo) UserSessionManager.getInstance().getUserInfo().getValue();

        // A viewer who is not the anchor, looking at a rank type that LiveRoomUtils marks as
        // special, sees ll_no_rank2. Every other case, including the anchor viewing any list, uses
        // ll_no_rank.
        if(!anchorId.equals(userInfo.uid)&& LiveRoomUtils.isSpecialRank(rankType)){
            emptyView = rootView.findViewById(R.id.ll_no_rank2);
        }else {
            emptyView = rootView.findViewById(R.id.ll_no_rank);
        }


        // Only viewers who are not the anchor can tap a row to open that user's personal center.
        // The anchor's rows do nothing on tap.
        if(!anchorId.equals(userInfo.uid)) {
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                    AppRouter.openPersonalCenter(((RankItemInfo) adapter.getData().get(position)).uinfo.uid);
                }
            });
        }
    }

    public void onRankLoaded(RankModel userListModel) {
        // The base class renders every page first. Only initial, retry and pull-to-refresh results
        // that carry data are then published to the shared model, so load-more pages never replace
        // what it holds.
        super.handleModel(userListModel);
        if ((LoadEvent.EVENT_LOAD_INIT_OR_RETRY == userListModel.event
                || userListModel.event == LoadEvent.EVENT_PULL_TO_REFRESH) && userListModel != null && userListModel.data != null) {
            viewModel2.rankData.setValue(userListModel);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pl_live_fragment_rank;
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showError() {
        super.showError();
        // Hides the empty view so it does not show alongside the error state.
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        ((RankListFragmentViewModel) viewModel).load(LoadEvent.EVENT_LOAD_INIT_OR_RETRY);
    }
}
