/*
 * Shows a vertical list of live hosts under a header of three ranking rows, and reloads both
 * together on refresh and retry. The list comes from the base refresh-list class, fed by a
 * MultiCountryHostListViewModel and drawn by MultiCountryHostAdapter; the header comes from a
 * separate LiveDiscoverHeaderViewModel observed in setupViewModel. A Handler advances the header's
 * StereoView every 3.2 seconds while the fragment is resumed. onPause removes all pending
 * messages, so the rotation stops, and the next onResume starts it again. initView must run before
 * the handler fires, because the handler relies on stereoView being set there.
 */
package com.quadario.main.live.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.live.LiveDiscoverHeaderModel;
import com.quadario.chatlive.biz2.model.live.MultiCountryHostListModel;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.chatlive.util.AppUtils;
import com.quadario.libuikit.BaseIntervalRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.layout.decoration.GridSpacingItemDecoration;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.quadario.main.R;
import com.quadario.main.live.view.activity.RankActivity;
import com.quadario.main.live.view.adapter.MultiCountryHostAdapter;
import com.quadario.main.live.view.layout.StereoView;
import com.quadario.main.live.viewmodel.LiveDiscoverHeaderViewModel;
import com.quadario.main.live.viewmodel.MultiCountryHostListViewModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

public class LiveDiscoverFragment extends BaseIntervalRefreshListFragment implements View.OnClickListener {

    /**
     * Inflated in initView and attached as the adapter's header only when AppUtils.isXiangqin() is
     * false; its child views are still looked up and bound when it stays detached and gone.
     */
    private View headerView;
    private LiveDiscoverHeaderViewModel headerViewModel;

    private RelativeLayout rankLayout1;
    private RelativeLayout rankLayout2;
    private RelativeLayout rankLayout3;
    private SimpleDraweeView rankIcon11, rankIcon12,rankIcon13;
    private SimpleDraweeView rankIcon21, rankIcon22,rankIcon23;
    private SimpleDraweeView rankIcon31, rankIcon32,rankIcon33;

    private StereoView stereoView;
    /**
     * Each message advances the StereoView one step and queues the next message for 3200 ms later,
     * so one message keeps the rotation going until onPause clears the queue.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            stereoView.toNext();
            handler.sendEmptyMessageDelayed(0,3200);
        }
    };


    /**
     * Arguments are an empty Bundle; the fragment reads nothing from them.
     */
    public static LiveDiscoverFragment newInstance() {
        LiveDiscoverFragment fragment = new LiveDiscoverFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected void initData() {

    }

    /**
     * The list view model comes from ViewModelProviders scoped to this fragment, so it survives
     * re-creation of the view.
     */
    @Override
    protected BaseListFragmentViewModel createViewModel() {
        return createHostListViewModel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first rotation starts 2000 ms after resume, and the first toNext follows 3200 ms
        // later, at 5200 ms; later steps come every 3200 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2] ;
                stereoView.getLocationOnScreen(location);
                handler.sendEmptyMessageDelayed(0, 3200);
            }
        },2000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing null removes every pending runnable and message, including the delayed starter
        // posted in onResume.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // The base class retries the list; the header is reloaded here because the base class does
        // not know about it.
        headerViewModel.loadHeader();
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // Load-more is detached and marked ended, so the list shows a single page and paging never
        // triggers.
        adapter.setOnLoadMoreListener(null,recyclerView);
        adapter.loadMoreEnd(false);
        // Lets the header stay visible together with the empty view when the list has no items.
        adapter.setHeaderAndEmpty(true);
        //添加头部
        headerView = View.inflate(getContext(), R.layout.zj_libmain_layout_header_live_discover, null);
        // Looked up before the branch below, so the rotation handler has a view to act on even
        // when the header is hidden.
        stereoView = headerView.findViewById(R.id.stereoView);
        if (AppUtils.isXiangqin()) {
            headerView.setVisibility(View.GONE);
        } else {
            // Avoids attaching a second copy of the header if the adapter already has one.
            if (adapter.getHeaderLayoutCount() == 0) {
                adapter.addHeaderView(headerView);
            }
            headerView.setVisibility(View.VISIBLE);
        }

        // The three rows all open the same ranking screen (see onClick); their icons are filled by
        // bindHeader.
        rankLayout1 = headerView.findViewById(R.id.rl_top1);
        rankLayout2 = headerView.findViewById(R.id.rl_top2);
        rankLayout3 = headerView.findViewById(R.id.rl_top3);

        rankIcon11 = headerView.findViewById(R.id.img_discover_icon11);
        rankIcon12 = headerView.findViewById(R.id.img_discover_icon12);
        rankIcon13 = headerView.findViewById(R.id.img_discover_icon13);

        rankIcon21 = headerView.findViewById(R.id.img_discover_icon21);
        rankIcon22 = headerView.findViewById(R.id.img_discover_icon22);
        rankIcon23 = headerView.findViewById(R.id.img_discover_icon23);

        rankIcon31 = headerView.findViewById(R.id.img_discover_icon31);
        rankIcon32 = headerView.findViewById(R.id.img_discover_icon32);
        rankIcon33 = headerView.findViewById(R.id.img_discover_icon33);
        //ViewModel
        setupViewModel();
        //点击事件
        rankLayout1.setOnClickListener(this);
        rankLayout2.setOnClickListener(this);
        rankLayout3.setOnClickListener(this);
        //item间距
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 10, false));
    }

    /**
     * The observer is registered with the fragment as lifecycle owner, and loadHeader is called
     * straight afterwards, so the first header result reaches bindHeader.
     */
    private void setupViewModel() {
        headerViewModel = obtainHeaderViewModel(this);
        headerViewModel.headerData.observe(this, new Observer<LiveDiscoverHeaderModel>() {
            @Override
            public void onChanged(@Nullable LiveDiscoverHeaderModel liveDiscoverHeaderModel) {
                handleHeader(liveDiscoverHeaderModel);
            }

            public void handleHeader(@Nullable LiveDiscoverHeaderModel model) {
                // A model whose data is null is ignored, and the header keeps whatever images it
                // already shows.
                if (model.data != null) {
                    bindHeader(model);
                }
            }
        });
        headerViewModel.loadHeader();
    }

    /**
     * Each rank list is either empty, which skips its row and keeps the old images, or fills up to
     * three icons; icons beyond the list size keep their old images.
     */
    private void bindHeader(LiveDiscoverHeaderModel model) {
        // All nine avatars are loaded at the same dp_38 width and height.
        if (model.data.getRankHost().size() > 0) {
            List<LiveDiscoverHeaderModel.DataBean.RankListBean.ItemsBean> rankHost = model.data.getRankHost();
            ImageLoader.getInstance().loadImage(rankIcon11, R.dimen.dp_38, R.dimen.dp_38, rankHost.get(0).avatar);
            if (rankHost.size() > 1) ImageLoader.getInstance().loadImage(rankIcon12, R.dimen.dp_38, R.dimen.dp_38, rankHost.get(1).avatar);
            if (rankHost.size() > 2) ImageLoader.getInstance().loadImage(rankIcon13, R.dimen.dp_38, R.dimen.dp_38, rankHost.get(2).avatar);
        }

        if (model.data.getRankFans().size() > 0) {
            List<LiveDiscoverHeaderModel.DataBean.RankListBean.ItemsBean> rankFans = model.data.getRankFans();
            ImageLoader.getInstance().loadImage(rankIcon21, R.dimen.dp_38, R.dimen.dp_38, rankFans.get(0).avatar);
            if (rankFans.size() > 1) ImageLoader.getInstance().loadImage(rankIcon22, R.dimen.dp_38, R.dimen.dp_38, rankFans.get(1).avatar);
            if (rankFans.size() > 2) ImageLoader.getInstance().loadImage(rankIcon23, R.dimen.dp_38, R.dimen.dp_38, rankFans.get(2).avatar);
        }

        if (model.data.getRankUser().size() > 0) {
            List<LiveDiscoverHeaderModel.DataBean.RankListBean.ItemsBean> rankUser = model.data.getRankUser();
            ImageLoader.getInstance().loadImage(rankIcon31, R.dimen.dp_38, R.dimen.dp_38, rankUser.get(0).avatar);
            if (rankUser.size() > 1) ImageLoader.getInstance().loadImage(rankIcon32, R.dimen.dp_38, R.dimen.dp_38, rankUser.get(1).avatar);
            if (rankUser.size() > 2) ImageLoader.getInstance().loadImage(rankIcon33, R.dimen.dp_38, R.dimen.dp_38, rankUser.get(2).avatar);
        }
    }

    /**
     * The pull-to-refresh gesture reloads the list through super and the header here, so both
     * refresh together.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        headerViewModel.loadHeader();
    }

    /**
     * Only forwards to the base implementation; it is the target of the cast in
     * handleModel(BaseListModel).
     */
    public void handleModel(MultiCountryHostListModel model) {
        super.handleModel(model);
    }

    /**
     * Replaces the base class's empty state with the no-live text and icon; a null statusLayout
     * skips only this step.
     */
    @Override
    public void showEmpty() {
        super.showEmpty();
        if (statusLayout != null) {
            statusLayout.showTip(getResources().getString(R.string.no_live_empty_desc),R.drawable.no_live_follow);
        }
    }

    /**
     * After the base handling, the no-network tip is set on statusLayout whatever the event was.
     */
    @Override
    public void finishLoading(LoadEvent event) {
        super.finishLoading(event);
        statusLayout.showTip(getString(R.string.no_net));
    }

    /**
     * Looked up in rootView on each call instead of being cached.
     */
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

    protected MultiCountryHostListViewModel createHostListViewModel() {
        return obtainHostListViewModel(this);
    }

    @Override
    protected StatusView createStatusLayout() {
        return new CommonStatusView(getActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_live_discover;
    }

    /**
     * The cast requires the list view model to deliver MultiCountryHostListModel; any other
     * BaseListModel subtype throws ClassCastException here.
     */
    @Override
    public void handleModel(BaseListModel model) {
        handleModel((MultiCountryHostListModel)model);
    }

    /**
     * Uses the same ViewModelProviders call as obtainHeaderViewModel, so each fragment has one
     * instance of each view model class.
     */
    public static MultiCountryHostListViewModel obtainHostListViewModel(Fragment fragment) {
        // POINT 通过ViewModelProviders帮助类获取ViewModel实例，实现屏幕旋转的数据保存
        return ViewModelProviders.of(fragment).get(MultiCountryHostListViewModel.class);
    }

    public static LiveDiscoverHeaderViewModel obtainHeaderViewModel(Fragment fragment) {
        // POINT 通过ViewModelProviders帮助类获取ViewModel实例，实现屏幕旋转的数据保存
        return ViewModelProviders.of(fragment).get(LiveDiscoverHeaderViewModel.class);
    }

    /**
     * All three ranking rows open the same RankActivity; clicks from any other view do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_top1) {
            RankActivity.start(getActivity());
        } else if (id == R.id.rl_top2) {
            RankActivity.start(getActivity());
        } else if (id == R.id.rl_top3) {
            RankActivity.start(getActivity());
        }
    }
}
