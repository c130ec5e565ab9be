/*
 * Shows who visited the user's profile, as a pull-to-refresh list built on
 * BaseRefreshListFragment, whose hooks this class overrides to supply the layout, adapter,
 * recycler view and NewsNoticeVistiorViewModel. Each loaded page goes through
 * onVisitorModelLoaded, which lets the base class handle it and then picks a view. Users whose
 * svip value is "1" see the list itself. Other users see a teaser panel with a visitor count, up
 * to three avatars and a pay button. The fourth count held in UserSessionManager is reset on every
 * refresh, and when it is nonzero an svip user gets a reload each time the tab becomes visible.
 */
package com.quadario.chatlive.libcenter.newsnotice.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.news.NewFriendModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.adapter.NewsNoticeVisitorAdapter;
import com.quadario.chatlive.libcenter.newsnotice.viewmodel.NewsNoticeVistiorViewModel;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.GenderUtils;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

public class NewsNoticeVisitorFragment extends BaseRefreshListFragment {

    /**
     * Returned by getRefreshLayout and hidden or shown by the svip and teaser branches.
     */
    SmartRefreshLayout refreshLayout5;
    private NewsNoticeVisitorAdapter adapter5;
    /**
     * Teaser panel for users without svip, holding the count text, the pay button and the three
     * avatar slots.
     */
    RelativeLayout vipLayout;
    TextView visitorNumText;
    Button payButton;
    /**
     * Avatar slots filled in order from the first three visitors in the page.
     */
    RoundedImageView icon1, icon2, icon3;

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.pl_libcenter_news_notice_visitor;
    }

    /**
     * Arguments stay empty; the bundle is attached so that getArguments is not null.
     */
    public static NewsNoticeVisitorFragment newInstance() {
        Bundle arguments = new Bundle();
        NewsNoticeVisitorFragment f = new NewsNoticeVisitorFragment();
        f.setArguments(arguments);
        return f;
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return refreshLayout5;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // Kept in a field of its own, separate from the base class's adapter field that showEmpty
        // clears.
        adapter5 = new NewsNoticeVisitorAdapter();
        adapter5.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int postion) {
                // The cast assumes every adapter item is a NewFriendModel.Item, which holds as
                // long as the data comes from NewFriendModel pages.
                NewFriendModel.Item item = (NewFriendModel.Item) baseQuickAdapter.getData().get(postion);
                // A tap while logged out does nothing; when logged in, the numeric uid is turned
                // into a string for the router.
                if (UserSessionManager.getInstance().isLoggedIn()) {
                    AppRouter.openUserHome(String.valueOf(item.getUid()));
                }
            }
        });
        return adapter5;
    }

    @Override
    protected RecyclerView createRecyclerView() {
        // Looks up through rootView, so the layout must already be inflated when the base class
        // asks for this.
        return rootView.findViewById(R.id.rv_news_notice_visitor);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    public void handleModel(BaseListModel model) {
        // The cast relies on the view model producing NewFriendModel instances, which
        // NewsNoticeVistiorViewModel.createBaseModel does.
        onVisitorModelLoaded((NewFriendModel) model);
    }

    @Override
    protected BaseListFragmentViewModel createViewModel() {
        return createVisitorViewModel();
    }

    protected NewsNoticeVistiorViewModel createVisitorViewModel() {
        // Scoped to this fragment through obtainViewModel; typed so callers get the visitor view
        // model rather than the base type.
        return obtainViewModel(this, NewsNoticeVistiorViewModel.class);
    }

    @Override
    public void initView(View view) {
        // Views are bound before super.initView, so any base setup that reads getRefreshLayout
        // finds refreshLayout5 already set.
        vipLayout = rootView.findViewById(R.id.rl_visitor_vip);
        refreshLayout5 = rootView.findViewById(R.id.refreshLayout);
        visitorNumText = rootView.findViewById(R.id.tv_visitor_num);
        payButton = rootView.findViewById(R.id.bt_visitor_to_pay);
        icon1 = rootView.findViewById(R.id.img_visitor_icon1);
        icon2 = rootView.findViewById(R.id.img_visitor_icon2);
        icon3 = rootView.findViewById(R.id.img_visitor_icon3);
        super.initView(view);
    }


    public void onVisitorModelLoaded(NewFriendModel model) {
        // The base class handles the page first; the branches below then override visibility on
        // top of what it set.
        super.handleModel(model);
        // SVIP users see the visitor list itself, others only the avatar teaser
        if ("1".equals(UserSessionManager.getInstance().getUserInfoLive().getValue().svip)) {
            vipLayout.setVisibility(View.GONE);
            refreshLayout5.setVisibility(View.VISIBLE);
        } else if (model.errCode == 0) {
            if (model.getListData() != null && model.getListData().size() > 0) {
                showVisitorAvatars(model);
            } else {
                showEmpty();
            }
        }
        // Runs for every user: a load-more that returns no items shows a no-more-data toast.
        if (model.event == LoadEvent.EVENT_LOAD_MORE && (model.getListData() == null || model.getListData().size() <= 0)) {
            ToastUtils.show(getContext(), R.string.no_datas);
        }
    }

    @Override
    public void showEmpty() {
        // The status view can be absent, so the empty message and image are only shown when it
        // exists.
        if (statusLayout != null) {
            statusLayout.showEmpty(getResources().getString(R.string.no_visitor), R.drawable.no_visitor);
        }
        // Clears the list and hides the teaser so that only the empty state remains.
        adapter.setNewData((List) null);
        vipLayout.setVisibility(View.GONE);
    }


    /*
     *显示头像
     */
    private void showVisitorAvatars(NewFriendModel model) {

        // Shows data.total rather than the page size, so a page of 20 with a total of 25 shows 25.
        visitorNumText.setText(String.format(getResources().getString(R.string.notice_visitor_num), String.valueOf(model.data.total)));
        // Load-more is turned off because the list is hidden behind the teaser.
        refreshLayout5.setEnableLoadMore(false);
        vipLayout.setVisibility(View.VISIBLE);
        refreshLayout5.setVisibility(View.GONE);
        // The caller only passes non-empty pages: 3 or more items fill all three slots, 2 items
        // fill two slots plus a background image, and the last branch handles exactly 1 item.
        if (model.getListData().size() >= 3) {
            NewFriendModel.Item item0 = (NewFriendModel.Item) model.getListData().get(0);
            // The gender-based default avatar serves as both placeholder and error image;
            // dontAnimate stops the fade when the image is swapped.
            Glide.with(this).load(item0.getUinfo().getAvatar()).apply(new RequestOptions().placeholder(GenderUtils.getDefaultAvatar(item0.getUinfo().getGender()
            )).error(GenderUtils.getDefaultAvatar(item0.getUinfo().getGender())).dontAnimate()).into(icon1);
            NewFriendModel.Item item1 = (NewFriendModel.Item) model.getListData().get(1);
            Glide.with(this).load(item1.getUinfo().getAvatar()).apply(new RequestOptions().placeholder(GenderUtils.getDefaultAvatar(item1.getUinfo().getGender()
            )).error(GenderUtils.getDefaultAvatar(item1.getUinfo().getGender())).dontAnimate()).into(icon2);
            NewFriendModel.Item item2 = (NewFriendModel.Item) model.getListData().get(2);
            Glide.with(this).load(item2.getUinfo().getAvatar()).apply(new RequestOptions().placeholder(GenderUtils.getDefaultAvatar(item2.getUinfo().getGender()
            )).error(GenderUtils.getDefaultAvatar(item2.getUinfo().getGender())).dontAnimate()).into(icon3);
        } else if (model.getListData().size() == 2) {
            NewFriendModel.Item item0 = (NewFriendModel.Item) model.getListData().get(0);
            Glide.with(this).load(item0.getUinfo().getAvatar()).apply(new RequestOptions().placeholder(GenderUtils.getDefaultAvatar(item0.getUinfo().getGender()
            )).error(GenderUtils.getDefaultAvatar(item0.getUinfo().getGender())).dontAnimate()).into(icon1);
            NewFriendModel.Item item1 = (NewFriendModel.Item) model.getListData().get(1);
            Glide.with(this).load(item1.getUinfo().getAvatar()).apply(new RequestOptions().placeholder(GenderUtils.getDefaultAvatar(item1.getUinfo().getGender()
            )).error(GenderUtils.getDefaultAvatar(item1.getUinfo().getGender())).dontAnimate()).into(icon2);
            icon3.setImageResource(R.drawable.pl_libmain_visitor_icon_bg3);
        } else {
            NewFriendModel.Item item0 = (NewFriendModel.Item) model.getListData().get(0);
            Glide.with(this).load(item0.getUinfo().getAvatar()).apply(new RequestOptions().placeholder(GenderUtils.getDefaultAvatar(item0.getUinfo().getGender()
            )).error(GenderUtils.getDefaultAvatar(item0.getUinfo().getGender())).dontAnimate()).into(icon1);
            icon2.setImageResource(R.drawable.pl_libmain_visitor_icon_bg2);
            icon3.setImageResource(R.drawable.pl_libmain_visitor_icon_bg3);
        }
        // The listener is set again on every teaser load; the pay page is opened with a fixed
        // argument of 1.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openPayPage(1);
            }
        });
    }

    @Override
    protected StatusView createStatusLayout() {
        return new CommonStatusView(getActivity());
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A manual refresh marks the new-visitor count as seen by setting it to 0.
        super.onRefresh(refreshLayout);
        UserSessionManager.getInstance().setFourthCount(0);
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();

        // Reload for SVIP users when new visitors have arrived
        if ("1".equals(UserSessionManager.getInstance().getUserInfoLive().getValue().svip) && UserSessionManager.getInstance().getFourthCount().getValue() != 0) {
            // The reload happens only once a view model exists, but the count is reset either way,
            // so a skipped reload is not tried again.
            if (viewModel != null) {
                requestLoad(LoadEvent.EVENT_PULL_TO_REFRESH);
            }
            UserSessionManager.getInstance().setFourthCount(0);
        }
    }

    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
    }


}
