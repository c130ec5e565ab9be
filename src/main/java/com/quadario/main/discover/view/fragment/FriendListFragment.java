/*
 * Shows recommended users in a two-column grid with an optional banner header above them. Each
 * loaded page goes through handleModel to onUserListLoaded, which lets the base class update the
 * rows and then has updateBanner decide on the header, only for first load, retry or
 * pull-to-refresh. The header view is built once in initView and added to the adapter only when no
 * header is present. Later refreshes update the banner in place, or remove the header when no
 * banners come back. lastBannerList keeps the previous banner set for comparison, while
 * currentBannerList backs banner clicks, and banner turning starts on lazy load and stops when the
 * fragment is hidden.
 */
package com.quadario.main.discover.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.discover.AdBean;
import com.quadario.chatlive.biz2.model.discover.FriendUserListModel;
import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.data.action.ActionDispatcher;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.DisplayUtils2;
import com.quadario.libgift.widget.banner.listener.OnBannerListener;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.quadario.main.R;
import com.quadario.main.discover.util.FriendGridSpacingItemDecoration;
import com.quadario.main.discover.view.adapter.FriendListAdapter;
import com.quadario.main.discover.view.layout.FriendBannerView;
import com.quadario.main.discover.viewmodel.FriendListViewModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendListFragment extends BaseRefreshListFragment {

    private FriendBannerView bannerView;
    private View headerView;
    /**
     * Holds the banners from the previous refresh, compared with the new ones to skip needless
     * updates.
     */
    private List<FriendUserListModel.BannerBean> lastBannerList = new ArrayList<>(2);
    /**
     * Banners that click positions are resolved against; stays null until the first load that has
     * banners.
     */
    private List<FriendUserListModel.BannerBean> currentBannerList = null;
    /**
     * Longer banner lists are trimmed, so 12 from the server show only the first 9.
     */
    private static final int MAX_BANNER_COUNT = 9;

    @Override
    protected BaseListFragmentViewModel createViewModel() {
        return createFriendListViewModel();
    }

    @Override
    public void handleModel(BaseListModel model) {
        // Overridden so the cast to FriendUserListModel happens in one place before the banner
        // logic.
        onUserListLoaded((FriendUserListModel) model);
    }

    public static FriendListFragment newInstance() {

        Bundle args = new Bundle();

        FriendListFragment fragment = new FriendListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void onUserListLoaded(FriendUserListModel model) {
        // Base handling runs first, so the rows are updated before the header changes.
        super.handleModel(model);
        updateBanner(model);
    }

    private void updateBanner(FriendUserListModel model) {
        // Other events, such as loading more, fall to default and leave the banner untouched.
        switch (model.event) {
            case EVENT_LOAD_INIT_OR_RETRY:
            case EVENT_PULL_TO_REFRESH:
                if (model.getBannerList().size() > 0) { //有banner数据
                    currentBannerList = model.getBannerList();
                    if (adapter.getHeaderLayoutCount() == 0) { //还没有加headerView
                        // Several banners bind with true and a single one with false; only the
                        // multi-banner case is trimmed to the cap.
                        if (model.getBannerList().size() > 1) {  //banner数大于一用bannerview
                            List<FriendUserListModel.BannerBean> list = null;
                            if (model.getBannerList().size() > MAX_BANNER_COUNT) {
                                // subList is a view over the model's list, not a copy.
                                list = model.getBannerList().subList(0, MAX_BANNER_COUNT);
                            } else {
                                list = model.getBannerList();
                            }
                            bannerView.bindAds(list,true);
                        } else {  //只有一个banner
                            bannerView.bindAds(model.getBannerList(),false);
                        }
                        // Added after binding, so the header appears already filled.
                        adapter.addHeaderView(headerView);
                    } else { //新数据与旧数据对比，对banner进行更新操作
                        // With a header already shown, the banner is rebound only when the set
                        // changed, so an unchanged refresh leaves it as it is.
                        if (!isSameElements(model.getBannerList(), lastBannerList)) {
                            List<FriendUserListModel.BannerBean> list = null;
                            if (model.getBannerList().size() > MAX_BANNER_COUNT) {
                                list = model.getBannerList().subList(0, MAX_BANNER_COUNT);
                            } else {
                                list = model.getBannerList();
                            }
                            bannerView.updateAds(list);
                        }
                    }
                } else {  //新数据中没有banner时，如果存在则移除
                    if (adapter.getHeaderLayoutCount() != 0) {
                        adapter.removeAllHeaderView();
                    }
                }
                // Recorded in every refresh case, including the one without banners, so the next
                // comparison uses this response.
                lastBannerList = model.getBannerList();
                break;
            default:
                break;
        }
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // Inflated without a parent because the adapter attaches it later as a header.
        headerView = View.inflate(getActivity(), R.layout.zj_libmain_friend_list_banner, null);
        bannerView = headerView.findViewById(R.id.bannerview);
        // Puts 5dp, converted to pixels, between the 2 grid columns; the adapter is handed to the
        // decoration as well.
        recyclerView.addItemDecoration(new FriendGridSpacingItemDecoration(2, DisplayUtils2.dipToPx(getActivity(), 5), true, adapter));

        //条目点击事件
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FriendUserListModel.UserInListModel model = (FriendUserListModel.UserInListModel) adapter.getData().get(position);
                // Rows without a uid are ignored; live users open their live room, others their
                // personal center.
                if (model != null && !TextUtils.isEmpty(model.uid)) {
                    if (model.isLive()) {
                        AppRouter.openLiveRoom(model.uid, "", "16");
                    } else {
                        AppRouter.openPersonalCenter(model.uid);
                    }
                }

            }
        });
        // Lets the header show together with the empty view, so banners stay visible when there
        // are no users.
        adapter.setHeaderAndEmpty(true);

        //banner点击事件
        bannerView.setOnBannerListener(new OnBannerListener() {
            @Override
            public void onBannerClick(int position) {
                // Guards against taps that come before any banner data has arrived.
                if (currentBannerList != null) {
                    AdBean data = currentBannerList.get(position);
                    ActionDispatcher.dispatch(getActivity(), data.act, data.actVal);
                }
            }
        });
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // Only a banner that can loop is turned, every 3000 ms.
        if (bannerView.isCanLoop()) {
            bannerView.startTurning(3000L);
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        if (bannerView.isCanLoop()) {
            // Stopped when hidden so the banner does not keep switching pages off screen.
            bannerView.stopTurning();
        }
    }

    @Override
    protected StatusView createStatusLayout() {
        return new CommonStatusView(getActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_friend_list;
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return rootView.findViewById(R.id.smartrefreshlayout);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new FriendListAdapter(R.layout.zj_libmain_layout_item_friend_list);
    }

    @Override
    protected RecyclerView createRecyclerView() {
        return rootView.findViewById(R.id.recyclerview);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getActivity(), 2);
    }

    protected FriendListViewModel createFriendListViewModel() {
        return obtainViewModel(this);
    }

    public static FriendListViewModel obtainViewModel(Fragment fragment) {
        return ViewModelProviders.of(fragment).get(FriendListViewModel.class);
    }

    @Override
    public void showEmpty() {
        if (statusLayout != null) {
            statusLayout.showEmpty(getResources().getString(R.string.no_datas), com.quadario.libres.R.drawable.no_dynisic);
        }
        // Clears the rows so stale users do not stay under the empty state.
        adapter.setNewData((List) null);
    }

    /**
     * 判断两个List的所有元素是否完全一样
     *
     * @param list1 list1
     * @param list2 list2
     * @param <T>   T
     * @return true 一样
     */
    private <T> boolean isSameElements(List<T> list1, List<T> list2) {
        if (list1.size() != list2.size()) {
            return false;
        }

        // Elements are keyed by their toString text, not by equals, so two banners match when
        // their strings do.
        Map<String, Integer> map = new HashMap<>(list1.size() + list2.size());
        List<T> list;
        if (list2.size() > list1.size()) {
            list = list1;
            list1 = list2;
            list2 = list;
        }

        for (T t : list1) {
            map.put(t.toString(), 1);
        }

        // Each element of list2 must find its text among list1's keys: for [a, b] against [b, a]
        // both are found and the result is true, while [a, b] against [a, c] returns false at c.
        for (T t : list2) {
            Integer count = map.get(t.toString());
            if (count != null) {
                map.put(t.toString(), ++count);
                continue;
            }
            return false;
        }

        return true;
    }
}
