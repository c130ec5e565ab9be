package com.quadario.chatlive.libcenter.newsnotice.view;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.news.NewsGiftListModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.adapter.NewsNoticeGiftAdapter;
import com.quadario.chatlive.libcenter.newsnotice.viewmodel.NewsNoticeGiftsViewModel;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * Gifts notices tab. Its unread count is the first count kept in UserSessionManager.
 */
public class NewsNoticeGiftsFragment extends BaseRefreshListFragment {

    private NewsNoticeGiftAdapter adapter3;
    private SmartRefreshLayout refreshLayout3;
    private LinearLayout noGiftsLayout;

    @Override
    protected BaseListFragmentViewModel createViewModel() {

        return getNoticeViewModel();
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return refreshLayout3;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        adapter3 = new NewsNoticeGiftAdapter();

        adapter3.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                NewsGiftListModel.Item item = (NewsGiftListModel.Item) adapter.getData().get(position);
                // Opens the send-gift page for the gift's sender; gender is passed as its string
                // form, e.g. 1 becomes "1".
                AppRouter.openSendGift(item.getFrom_uid(), item.getUinfo().getAvatar(), item.getUinfo().getNick(), item.getUinfo().getGender() + "");
            }
        });

        return adapter3;
    }

    @Override
    protected RecyclerView createRecyclerView() {
        return rootView.findViewById(R.id.rv_news_notice_gifts);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {

        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected void initData() {

    }

    protected NewsNoticeGiftsViewModel getNoticeViewModel(){

        return obtainViewModel(this, NewsNoticeGiftsViewModel.class);

    }

    @Override
    public void initView(View view) {
        // Assigned before super.initView(view), so anything it obtains through getRefreshLayout()
        // is already set.
        refreshLayout3 = rootView.findViewById(R.id.refreshLayout);
        noGiftsLayout = rootView.findViewById(R.id.ll_no_gifts);
        super.initView(view);
    }

    @Override
    public void handleModel(BaseListModel model) {

        // Any model that is not a NewsGiftListModel throws ClassCastException here.
        NewsGiftListModel listModel = (NewsGiftListModel) model;

        showGifts(listModel);
    }

    public void showGifts(NewsGiftListModel model){

        // Hands the model back to the base class's own loading logic.
        super.handleModel(model);
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
        // The empty state swaps the refresh layout for the no-gifts layout.
        noGiftsLayout.setVisibility(View.VISIBLE);
        refreshLayout3.setVisibility(View.GONE);
    }
    @Override
    protected StatusView createStatusLayout() {

        return new CommonStatusView(getActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pl_libcenter_news_notice_gifts;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        // Clears the first unread count, so the next onUserVisible does not reload for the same
        // notices.
        UserSessionManager.getInstance().setFirstCount(0);
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        Integer firstCount = UserSessionManager.getInstance().getFirstCount().getValue();
        // A nonzero count triggers a pull-to-refresh reload and is then reset to 0, so the list
        // reloads only after new gift notices arrive.
        if (firstCount != 0){
            if (viewModel != null){
                noGiftsLayout.setVisibility(View.GONE);
                refreshLayout3.setVisibility(View.VISIBLE);
                requestLoad(LoadEvent.EVENT_PULL_TO_REFRESH);
            }
            UserSessionManager.getInstance().setFirstCount(0);
        }
    }
}
