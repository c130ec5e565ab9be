/*
 * Shows the current user's fans in a refreshable list. Its overrides supply the base class with
 * the adapter, layouts, view model, refresh layout and status view. Follow-button taps from
 * FansAdapter arrive in onFollowToggle, which calls the activity-scoped FansViewModel. Two
 * observers listen for the results, find the matching row by uid, set its follow flag and redraw
 * only that row. Loading the list itself is left to the base class and view model.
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
import com.quadario.chatlive.biz2.model.personalcenter.fans.FansModel;
import com.quadario.chatlive.biz2.model.personalcenter.follows.FollowCommonModel;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.visitorfollowfans.view.adapter.FansAdapter;
import com.quadario.chatlive.libcenter.visitorfollowfans.viewmodel.FansViewModel;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

public class FansFragment extends BaseRefreshListFragment implements FansAdapter.FollowListener {
    /**
     * The arguments bundle is empty; this fragment takes no parameters.
     */
    public static FansFragment newInstance() {
        Bundle args = new Bundle();
        FansFragment fragment = new FansFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the tapped fan's profile, using the item's top-level uid.
                AppRouter.openUserPage(String.valueOf(((FansModel.DataBean.ItemsBean)adapter.getData().get(position)).getUid()));
            }
        });
    }

    @Override
    protected void observeViewModel() {
        super.observeViewModel();
        // Both result observers are attached after the base observers, with this fragment as the
        // lifecycle owner.
        observeFollowResult();
        observeUnfollowResult();
    }

    /**
     * Intentionally empty; nothing is loaded here beyond what the base class does.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new FansAdapter(R.layout.pl_libcenter_follow_item, this);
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
        // Every viewModel cast below depends on this returning a FansViewModel.
        return createFansViewModel();
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
    }
    protected FansViewModel createFansViewModel() {
        // Scoped to the activity, so the view model and its LiveData outlive this fragment and are
        // shared with anything else in the activity that asks for FansViewModel.
        return ViewModelProviders.of(getActivity()).get(FansViewModel.class);
    }

    /**
     * Listens on unfollowResult, which answers the unfollowUser call that onFollowToggle makes for
     * type 1 (row not yet followed). A success therefore marks the row "1".
     */
    private void observeFollowResult() {
        ((FansViewModel) viewModel).unfollowResult.observe(this, new Observer<FollowCommonModel>() {
            @Override
            public void onChanged(@Nullable FollowCommonModel followCommonModel) {
                handleFollowResult(followCommonModel);
            }

            public void handleFollowResult(@Nullable FollowCommonModel followCommonModel) {
                if(followCommonModel.errCode == 0 && followCommonModel != null){
                    List<FansModel.DataBean.ItemsBean> itemsList = adapter.getData();
                    for (int i = 0; i < itemsList.size(); i++) {
                        // Converts the uid to a string to compare with reqUserId. Only the first
                        // match is updated, so a duplicate uid further down stays unchanged.
                        if((itemsList.get(i).getUid() + "").equals(followCommonModel.reqUserId)){
                            itemsList.get(i).setFollow("1");
                            // Adds the header count because adapter positions include headers and
                            // the data list does not. For example, with one header, data index 2
                            // is adapter position 3.
                            adapter.notifyItemChanged(i + adapter.getHeaderLayoutCount());
                            break;
                        }
                    }
                } else {
                    // Shows the server's message, or the generic no-service text when the message
                    // is empty.
                    ToastUtils.show(getActivity(), TextUtils.isEmpty(followCommonModel.errMsg) ? getResources().getString(R.string.no_service) : followCommonModel.errMsg);
                }


            }
        });
    }

    /**
     * Listens on followResult, the answer to followUser, which is sent for rows already marked
     * "1". A success therefore resets the row to "0".
     */
    private void observeUnfollowResult() {
        ((FansViewModel) viewModel).followResult.observe(this, new Observer<FollowCommonModel>() {
            @Override
            public void onChanged(@Nullable FollowCommonModel followCommonModel) {
                handleUnfollowResult(followCommonModel);
            }

            public void handleUnfollowResult(@Nullable FollowCommonModel followCommonModel) {
                if(followCommonModel.errCode == 0 && followCommonModel != null){
                    List<FansModel.DataBean.ItemsBean> itemsList = adapter.getData();
                    for (int i = 0; i < itemsList.size(); i++) {
                        if((itemsList.get(i).getUid() + "").equals(followCommonModel.reqUserId)){
                            // Only the model is changed here; notifyItemChanged makes the adapter
                            // rebind the row with the new button look.
                            itemsList.get(i).setFollow("0");
                            adapter.notifyItemChanged(i + adapter.getHeaderLayoutCount());
                            break;
                        }
                    }
                } else {
                    ToastUtils.show(getActivity(), TextUtils.isEmpty(followCommonModel.errMsg) ? getResources().getString(R.string.no_service) : followCommonModel.errMsg);
                }


            }
        });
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
     * The type comes from FansAdapter: 1 when the row is not followed, 0 when it is. Each value
     * goes to the view model call whose result the matching observer above handles.
     */
    @Override
    public void onFollowToggle(int type, String reqUserId) {
        if(type == 1){
            ((FansViewModel) viewModel).unfollowUser(reqUserId);
        } else {
            ((FansViewModel) viewModel).followUser(reqUserId);
        }

    }
    /**
     * Does not call super. It shows the fans-specific text and image, then clears the rows.
     */
    @Override
    public void showEmpty() {
        if (statusLayout != null) {
            statusLayout.showEmpty(getResources().getString(R.string.no_fans), R.drawable.no_fans);
        }
        // Clears the adapter data so no stale fans remain behind the empty view.
        adapter.setNewData((List<FansModel.DataBean.ItemsBean>) null);
    }

    /**
     * Only defers to the base class.
     */
    @Override
    protected void showContent() {
        super.showContent();
    }
}
