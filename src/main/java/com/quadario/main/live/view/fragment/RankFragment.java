/*
 * Shows one ranking list in a vertical RecyclerView with pull-to-refresh, for the rank type handed
 * in through the fragment arguments. onCreate stores that type before the base class runs, and
 * createAdapter and createRankListViewModel pass it on. createRankListViewModel also fetches the
 * follow view model as a side effect. Follow buttons call that model, and its two result streams
 * feed updateFollowState, which patches the matching row's isfollow and redraws only that row.
 */
package com.quadario.main.live.view.fragment;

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
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.live.FollowResponseModel;
import com.quadario.chatlive.biz2.model.live.LiveRankListModel;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.DateUtil;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.quadario.main.R;
import com.quadario.main.live.view.adapter.LiveRankListAdapter;
import com.quadario.main.live.viewmodel.FollowSomeoneViewModel;
import com.quadario.main.live.viewmodel.LiveRankListViewModel;
import com.quadario.main.live.viewmodel.factory.LiveRankViewModelFactory;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;
import java.util.Locale;

public class RankFragment extends BaseRefreshListFragment {

    /**
     * Bundle key shared by newInstance, which writes the rank type, and onCreate, which reads it
     * back.
     */
    private static final String KEY_RANK_TYPE = "rank_type";

    private String rankType;
    /**
     * Assigned only in createRankListViewModel, so observeViewModel and the follow button listener
     * depend on createViewModel having run first.
     */
    private FollowSomeoneViewModel followViewModel;

    public RankFragment() {
    }

    /**
     * Create instances through this method so onCreate finds the rank type in the arguments.
     */
    public static RankFragment newInstance(String rankType) {
        Bundle arguments = new Bundle();
        arguments.putString(KEY_RANK_TYPE, rankType);
        RankFragment fragment = new RankFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is taken from the adapter data at the click position, and the personal
                // center opens for that row's user id.
                LiveRankListModel.DataBean.ItemsBean item = (LiveRankListModel.DataBean.ItemsBean) adapter.getData().get(position);
                AppRouter.openPersonalCenter(item.uinfo.uid);
            }
        });
        // A row already followed goes through unfollow and any other row through
        // follow. Their observers then write isfollow 0 and 1.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                LiveRankListModel.DataBean.ItemsBean item = (LiveRankListModel.DataBean.ItemsBean) adapter.getData().get(position);
                if (item == null) {
                    return;
                }
                if (item.isFollow()) {
                    followViewModel.unfollow(item.uinfo.uid);
                } else {
                    followViewModel.follow(item.uinfo.uid);
                }
            }
        });
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return rootView.findViewById(R.id.smartrefreshlayout);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        LiveRankListAdapter rankListAdapter = new LiveRankListAdapter(R.layout.zj_libmain_item_rank, rankType);
        return rankListAdapter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate so the rank type is already set if the base class reaches
        // createAdapter or createViewModel during that call.
        rankType = getArguments().getString(KEY_RANK_TYPE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected BaseListFragmentViewModel createViewModel() {
        return createRankListViewModel();
    }

    @Override
    protected void observeViewModel() {
        super.observeViewModel();
        // Both observers are bound to this fragment's lifecycle. An errCode of 0 counts as
        // success; otherwise the server message is shown, or the generic network error text when
        // that message is null or empty.
        followViewModel.followResult.observe(this, new Observer<FollowResponseModel>() {
            @Override
            public void onChanged(@Nullable FollowResponseModel model) {
                if (model.errCode == 0) {
                    // A successful follow marks the row as followed with 1; the unfollow observer
                    // below writes 0 instead.
                    updateFollowState(model, 1);
                } else {
                    ToastUtils.showToast(getActivity(),
                            TextUtils.isEmpty(model.errMsg) ? getString(R.string.net_error) : model.errMsg);
                }
            }
        });
        followViewModel.unfollowResult.observe(this, new Observer<FollowResponseModel>() {
            @Override
            public void onChanged(@Nullable FollowResponseModel model) {
                if (model.errCode == 0) {
                    updateFollowState(model, 0);
                } else {
                    ToastUtils.showToast(getActivity(),
                            TextUtils.isEmpty(model.errMsg) ? getString(R.string.net_error) : model.errMsg);
                }
            }
        });
    }

    /**
     * Scans the adapter data in order for the first row whose user id equals the response tag,
     * sets its isfollow to the given value and calls notifyItemChanged for that index alone. When
     * no row matches, nothing changes. For example, a tag matching the row at index 3 rewrites and
     * rebinds row 3 and ends the loop there.
     */
    private void updateFollowState(FollowResponseModel model, int isFollow) {
        //更新界面显示
        List<LiveRankListModel.DataBean.ItemsBean> itemsBeans = adapter.getData();
        int size = itemsBeans.size();
        for (int i = 0; i < size; i++) {
            if (model.tag.equals(itemsBeans.get(i).uinfo.uid)) {
                itemsBeans.get(i).isfollow = isFollow;
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    protected void onLazyLoad() {
        // Issues the same initial-or-retry load event as initData.
        requestLoad(LoadEvent.EVENT_LOAD_INIT_OR_RETRY);
    }

    @Override
    protected RecyclerView createRecyclerView() {
        return rootView.findViewById(R.id.recyclerview);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    }

    protected LiveRankListViewModel createRankListViewModel() {
        followViewModel = obtainFollowViewModel(this);
        // Current time in seconds, formatted as an eight-digit year-month-day string with
        // Locale.US rather than the device locale. It is passed as the third factory argument,
        // which is named rankRegion there.
        String dayTime = DateUtil.formatDate(System.currentTimeMillis() / 1000, "yyyyMMdd", Locale.US);
        return obtainRankListViewModel(this, rankType, dayTime);
    }

    @Override
    protected void initData() {
        requestLoad(LoadEvent.EVENT_LOAD_INIT_OR_RETRY);
    }

    @Override
    protected StatusView createStatusLayout() {
        StatusView statusView = new CommonStatusView(getActivity());
        return statusView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_rank;
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
        // Set after super.showEmpty so the ranking-specific text and image are the last values
        // applied to the status view.
        statusLayout.setEmptyContent(getString(R.string.no_rank), R.drawable.no_rank);
    }

    /**
     * The factory supplies rankType and rankRegion only when no LiveRankListViewModel exists yet
     * for this fragment. Otherwise ViewModelProviders returns the stored instance, so both values
     * stay as they were at first creation.
     */
    public static LiveRankListViewModel obtainRankListViewModel(Fragment fragment, String rankType, String rankRegion) {
        LiveRankViewModelFactory factory =
                new LiveRankViewModelFactory(fragment.getActivity().getApplication(), rankType, rankRegion);
        return ViewModelProviders.of(fragment, factory).get(LiveRankListViewModel.class);
    }

    public static FollowSomeoneViewModel obtainFollowViewModel(Fragment fragment) {
        // Scoped to the given fragment, so repeated calls from the same fragment return one shared
        // FollowSomeoneViewModel.
        return ViewModelProviders.of(fragment).get(FollowSomeoneViewModel.class);
    }
}
