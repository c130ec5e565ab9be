/*
 * Shows the list of "liked me" notices with pull-to-refresh, on top of a base refresh-list
 * fragment that calls these factory methods for its view model, adapter, recycler view and layout
 * manager. An empty result swaps the list for a placeholder layout. A counter held by the session
 * manager drives reloads. When the fragment becomes visible with a nonzero count, it restores the
 * list and starts a pull-to-refresh load. Both that path and a manual refresh reset the counter to
 * 0.
 */
package com.quadario.chatlive.libcenter.newsnotice.view;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.news.NewsLikeMeModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.adapter.NewsNoticeLikeMeAdapter;
import com.quadario.chatlive.libcenter.newsnotice.viewmodel.NewsNoticeLikeMeViewModel;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class NewsNoticeLikeMeFragment extends BaseRefreshListFragment {

    private NewsNoticeLikeMeAdapter adapter4;
    private SmartRefreshLayout refreshLayout4;
    private LinearLayout noLikeMeLayout;

    @Override
    protected BaseListFragmentViewModel createViewModel() {

        return getNoticeViewModel();
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return refreshLayout4;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        adapter4 = new NewsNoticeLikeMeAdapter();

        adapter4.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // The item comes from the adapter data at the clicked position. The avatar opens
                // that user's personal center by uid; every other child view opens the detail
                // screen by rcid.
                NewsLikeMeModel.Item item = (NewsLikeMeModel.Item) adapter.getData().get(position);
                if (view.getId() == R.id.iv_praise_user_icon) {
                    AppRouter.openPersonalCenter(item.getUid());
                } else {
                    AppRouter.openDynamicDetail(item.getRcid());
                }
            }
        });

        return adapter4;
    }

    @Override
    protected RecyclerView createRecyclerView() {

        return rootView.findViewById(R.id.rv_news_notice_likeme);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {

        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected void initData() {

    }

    protected NewsNoticeLikeMeViewModel getNoticeViewModel(){

        // Passing this as the owner scopes the view model to this fragment.
        return obtainViewModel(this, NewsNoticeLikeMeViewModel.class);

    }

    @Override
    public void initView(View view) {
        // Both views are looked up before super.initView runs, so getRefreshLayout and showEmpty
        // already have them from then on.
        refreshLayout4 = rootView.findViewById(R.id.refreshLayout);
        noLikeMeLayout = rootView.findViewById(R.id.ll_no_likeme);
        super.initView(view);
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
        // The placeholder replaces the refresh layout entirely, which is why onUserVisible
        // switches them back before reloading.
        noLikeMeLayout.setVisibility(View.VISIBLE);
        refreshLayout4.setVisibility(View.GONE);
    }
    @Override
    protected StatusView createStatusLayout() {

        return new CommonStatusView(getActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pl_libcenter_news_notice_likeme;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        // Clearing the counter here means the next onUserVisible does not reload again until the
        // count becomes nonzero.
        UserSessionManager.getInstance().setSecondCount(0);
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        Integer secondCount = UserSessionManager.getInstance().getSecondCount().getValue();
        // Example: with a count of 3, the list is shown, a pull-to-refresh load starts and the
        // count is reset to 0; with 0, nothing happens. The reload needs viewModel, but the
        // counter is cleared either way.
        if (secondCount != 0){
            if (viewModel != null){
                noLikeMeLayout.setVisibility(View.GONE);
                refreshLayout4.setVisibility(View.VISIBLE);
                requestLoad(LoadEvent.EVENT_PULL_TO_REFRESH);
            }
            UserSessionManager.getInstance().setSecondCount(0);
        }
    }

    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
    }
}
