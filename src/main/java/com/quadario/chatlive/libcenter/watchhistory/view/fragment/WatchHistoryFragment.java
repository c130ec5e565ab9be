/*
 * Shows the watch-history list on top of the refresh-list base fragment. It supplies the layout,
 * views, adapter and a vertical layout manager, and reacts to delete and clear outcomes from the
 * activity-scoped WatchHistoryFragmentViewModel. Row actions arrive through the adapter's
 * ItemActionListener callbacks. A delete asks the view model to drop one entry, and an open routes
 * either into a live room or to a user page. After a successful delete the matching row is removed
 * locally instead of reloading the list. After a successful clear the whole list is emptied and
 * the empty state is shown.
 */
package com.quadario.chatlive.libcenter.watchhistory.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.personalcenter.watchhistory.ClearWatchHistoryModel;
import com.quadario.chatlive.biz2.model.personalcenter.watchhistory.DeleteWatchHistoryModel;
import com.quadario.chatlive.biz2.model.personalcenter.watchhistory.WatchHistoryModel;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.watchhistory.view.adapter.WatchHistoryAdapter;
import com.quadario.chatlive.libcenter.watchhistory.viewmodel.WatchHistoryFragmentViewModel;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

public class WatchHistoryFragment extends BaseRefreshListFragment implements WatchHistoryAdapter.ItemActionListener {

    @Override
    protected void initData() {

    }

    @Override
    protected BaseListFragmentViewModel createViewModel() {
        // Returning the activity-scoped instance means the activity's clear button and this list
        // use the same view model.
        return getViewModel();
    }

    /**
     * An empty argument bundle is attached; no arguments are read back.
     */
    public static WatchHistoryFragment newInstance() {
        Bundle args = new Bundle();

        WatchHistoryFragment fragment = new WatchHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void observeViewModel() {
        // The base list observation is kept, then the delete and clear channels are added; those
        // channels exist only on WatchHistoryFragmentViewModel, hence the casts.
        super.observeViewModel();
        observeDeleteResult();
        observeClearResult();
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return rootView.findViewById(R.id.sf_layout);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new WatchHistoryAdapter(R.layout.pl_libcenter_watch_history_item, this);
    }

    @Override
    protected RecyclerView createRecyclerView() {
        return rootView.findViewById(R.id.rv_recycler);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
    }

    protected WatchHistoryFragmentViewModel getViewModel() {
        // Scoped to getActivity(), so it needs the fragment to be attached, and it returns the
        // instance WatchHistoryActivity also holds.
        return ViewModelProviders.of(getActivity()).get(WatchHistoryFragmentViewModel.class);
    }

    private void observeDeleteResult() {
        ((WatchHistoryFragmentViewModel)viewModel).deleteResult.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleDeleteResult((DeleteWatchHistoryModel)o);
            }
            public void handleDeleteResult(@Nullable DeleteWatchHistoryModel result) {
                if(result!=null && result.errCode==0) {
                    List<WatchHistoryModel.DataBean.ItemsBean> list = adapter.getData();
                    // Each uid is turned into a string so it can be compared with the String
                    // reqUserId; for example, uid 42 becomes "42".
                    for(int i=0; i<list.size(); i++) {
                        if((list.get(i).getUid()+"").equals(result.reqUserId)) {
                            adapter.remove(i+adapter.getHeaderLayoutCount());
                            // Once the last row is gone, the empty state replaces the list.
                            if(adapter.getData()==null || adapter.getData().size()<=0) showEmpty();
                            // Stops at the first match, so only one row per uid is removed even if
                            // the list holds duplicates.
                            return;
                        }
                    }
                } else {
                    // Shows the server message, or the no_service text when errMsg is empty.
                    ToastUtils.show(getActivity(), TextUtils.isEmpty(result.errMsg)?getResources().getString(R.string.no_service):result.errMsg);
                }
            }
        });
    }

    private void observeClearResult() {
        ((WatchHistoryFragmentViewModel)viewModel).clearResult.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleClearResult((ClearWatchHistoryModel)o);
            }
            public void handleClearResult(@Nullable ClearWatchHistoryModel result) {
                // A clear counts as done only when errCode is 0 and isData() is true. Any other
                // result shows a toast instead.
                if(result!=null && result.errCode==0 && result.isData()) {
                    adapter.setNewData((List<WatchHistoryModel.DataBean.ItemsBean>)null);
                    showEmpty();
                } else {
                    // As with deletes, an empty errMsg falls back to the no_service text.
                    ToastUtils.show(getActivity(), TextUtils.isEmpty(result.errMsg)?getResources().getString(R.string.no_service):result.errMsg);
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

    @Override
    public void deleteItem(String uid) {
        ((WatchHistoryFragmentViewModel)viewModel).deleteHistory(uid);
    }

    @Override
    public void openItem(String uid, String roomId, String nick, String avatar, int gender, boolean isPlaying) {
        // A live room opens only when the user is playing and roomId is non-empty. Because the
        // adapter passes the uid as roomId, this in effect needs a playing user with a non-empty
        // uid; otherwise the user page opens.
        if(isPlaying && !TextUtils.isEmpty(roomId)) {
            AppRouter.openLiveRoom(uid, "", "8");
        } else {
            AppRouter.openUserPage(uid);
        }
    }

    @Override
    public void initView(View root) {
        super.initView(root);
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
        // statusLayout may be null, so the empty text and image are set only when it exists.
        if(statusLayout != null) {
            statusLayout.setEmpty(getResources().getString(R.string.no_watch), R.drawable.no_watch);
        }
        // Resetting the adapter here means every caller of showEmpty, including the delete and
        // clear handlers, ends with an empty adapter.
        adapter.setNewData((List)null);
    }

}
