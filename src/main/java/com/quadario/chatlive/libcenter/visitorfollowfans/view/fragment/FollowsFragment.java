/*
 * Shows the users the current user follows in a refreshable list, built on the same base-class
 * overrides as the fans screen. A tap on a row's button reaches onUnfollow, which asks the
 * activity-scoped FollowsViewModel to unfollow. The unfollowResult observer then removes the
 * matching row or shows the error as a toast. When the last row goes, the screen switches to the
 * empty view.
 */
package com.quadario.chatlive.libcenter.visitorfollowfans.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.personalcenter.follows.FollowCommonModel;
import com.quadario.chatlive.biz2.model.personalcenter.follows.FollowsModel;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.visitorfollowfans.view.adapter.FollowsAdapter;
import com.quadario.chatlive.libcenter.visitorfollowfans.viewmodel.FollowsViewModel;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

public class FollowsFragment extends BaseRefreshListFragment implements FollowsAdapter.UnfollowListener {
    public static FollowsFragment newInstance() {
        Bundle args = new Bundle();
        FollowsFragment fragment = new FollowsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void observeViewModel() {
        // Base observers are attached first; the unfollow observer is added after them and tied to
        // this fragment's lifecycle.
        super.observeViewModel();
        ((FollowsViewModel) viewModel).unfollowResult.observe(this, new Observer<FollowCommonModel>() {
            @Override
            public void onChanged(@Nullable FollowCommonModel followCommonModel) {
                handleUnfollowResult(followCommonModel);
            }

            public void handleUnfollowResult(@Nullable FollowCommonModel followCommonModel) {
                if (followCommonModel != null&& followCommonModel.errCode == 0) {
                    List<FollowsModel.DataBean.ItemsBean> itemsList = adapter.getData();
                    for (int i = 0; i < itemsList.size(); i++) {
                        // Matches rows by the item's uid, converted to a string, against
                        // reqUserId. Only the first match is removed, after which the loop stops.
                        if((itemsList.get(i).getUid() + "").equals(followCommonModel.reqUserId)){
                            adapter.remove(i + adapter.getHeaderLayoutCount());
                            // Once the last row is gone, the screen switches to the
                            // follow-specific empty view.
                            if(adapter.getData() == null || adapter.getData().size() <= 0){
                                showEmpty();
                            }
                            break;
                        }
                    }
                } else {
                    // Shows the server's message, falling back to the generic no-service text when
                    // it is empty.
                    ToastUtils.show(getActivity(), TextUtils.isEmpty(followCommonModel.errMsg) ? getResources().getString(R.string.no_service) : followCommonModel.errMsg);
                }


            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new FollowsAdapter(R.layout.pl_libcenter_follow_item, this);
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return rootView.findViewById(R.id.sf_layout);
    }

    @Override
    protected RecyclerView createRecyclerView() {
        return rootView.findViewById(R.id.rv_recycler);
    }

    @Override
    protected BaseListFragmentViewModel createViewModel() {
        // Every viewModel cast in this fragment depends on this returning a FollowsViewModel.
        return createFollowsViewModel();
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity(),RecyclerView.VERTICAL,false);
    }
    protected FollowsViewModel createFollowsViewModel() {
        // Scoped to the activity, so unfollowResult survives this fragment and is shared with
        // anything else in the activity that asks for FollowsViewModel.
        return ViewModelProviders.of(getActivity()).get(FollowsViewModel.class);
    }

    @Override
    protected StatusView createStatusLayout() {
        return new CommonStatusView(getActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pl_libcenter_fragment_only_recycler;
    }

    /**
     * Called by FollowsAdapter with the row's uinfo uid. There is no confirmation step; the
     * request goes straight to the view model.
     */
    @Override
    public void onUnfollow(String reqUserId) {
        ((FollowsViewModel) viewModel).unfollowUser(reqUserId);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the tapped user's profile, using the item's top-level uid.
                AppRouter.openUserPage(String.valueOf(((FollowsModel.DataBean.ItemsBean)adapter.getData().get(position)).getUid()));
            }
        });
    }
    @Override
    public void showEmpty() {
        // Unlike the fans screen, this runs the base empty handling first and then replaces its
        // text and image with the follow-specific ones.
        super.showEmpty();
        if (statusLayout != null) {
            statusLayout.showEmpty(getResources().getString(R.string.no_follow), R.drawable.no_follow);
        }
        // Clears the rows so none remain behind the empty view.
        adapter.setNewData((List<FollowsModel.DataBean.ItemsBean>) null);
    }
}
