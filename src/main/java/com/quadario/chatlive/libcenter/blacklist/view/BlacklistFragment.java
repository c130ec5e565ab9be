/*
 * Shows the blacklist as a vertical pull-to-refresh list by supplying a BlacklistViewModel,
 * BlacklistAdapter, RecyclerView and status view to the base refresh-list fragment. It adds a
 * delete flow on top. The adapter's delete click calls requestDeleteBlacklist, the view model
 * posts the outcome to deleteResult, and the observer removes the matching row or shows a toast.
 * Row taps open the user's personal center by uid, and when the last row is removed the
 * blacklist's own empty state is shown.
 */
package com.quadario.chatlive.libcenter.blacklist.view;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.personalcenter.blacklist.BlacklistModel;
import com.quadario.chatlive.biz2.model.personalcenter.blacklist.DeleteBlacklistModel;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.blacklist.adapter.BlacklistAdapter;
import com.quadario.chatlive.libcenter.blacklist.viewmodel.BlacklistViewModel;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

public class BlacklistFragment extends BaseRefreshListFragment implements BlacklistAdapter.BlacklistActionListener{
    @Override
    protected BaseListFragmentViewModel createViewModel() {
        return createBlacklistViewModel();
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        // Looks the view up in rootView, which must already be inflated from the layout given by
        // getLayoutId.
        return  (SmartRefreshLayout) rootView.findViewById(R.id.sf_layout);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new BlacklistAdapter(R.layout.pl_libcenter_blacklist_item,this);
    }

    @Override
    protected RecyclerView createRecyclerView() {
        return (RecyclerView)rootView.findViewById(R.id.rv_recycler);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    protected BlacklistViewModel createBlacklistViewModel() {
        // Scoped to this fragment, so the same instance is returned for it across configuration
        // changes.
        return ViewModelProviders.of(this).get(BlacklistViewModel.class);
    }

    @Override
    protected void observeViewModel() {
        // Keeps the base observers, then adds one on deleteResult, reached by casting the generic
        // viewModel field.
        super.observeViewModel();
        ((BlacklistViewModel)viewModel).deleteResult.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleDeleteResult((DeleteBlacklistModel) o);
            }

            public void handleDeleteResult(@Nullable DeleteBlacklistModel deleteBlacklistModel){
                // Only a non-null result with errCode 0 counts as success; any other errCode takes
                // the toast branch.
                if(deleteBlacklistModel!=null&&deleteBlacklistModel.errCode==0){
                    List<BlacklistModel.DataBean.ItemsBean> itemsBeans = adapter.getData();
                    for(int i=0;i<itemsBeans.size();i++){
                        BlacklistModel.DataBean.ItemsBean itemsBean = itemsBeans.get(i);
                        // Matches on the item's uid as a string against the reqUserId the view
                        // model attached. The remove then adds the header count, because adapter
                        // positions include headers: data index 2 with one header is position 3.
                        if((itemsBean.getUid()+"").equals(deleteBlacklistModel.reqUserId)){
                            // 删除item
                            adapter.remove(i+adapter.getHeaderLayoutCount());
                            // Shows the empty state once the removal leaves no data.
                            if(adapter.getData()==null||adapter.getData().size()<=0){
                                showEmpty();
                            }
                            // Stops at the first match, so each result removes at most one row.
                            return;
                        }
                    }
                }else {

                    // Falls back to the no_service string when the result has no message.
                    ToastUtils.show(getActivity(),TextUtils.isEmpty(deleteBlacklistModel.errMsg)?
                            getResources().getString(R.string.no_service):deleteBlacklistModel.errMsg);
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
    public void initView(View rootView) {
        super.initView(rootView);
    }

    @Override
    protected void initData() {

    }
    /**
     * Only sends the request; the row stays until the deleteResult observer sees a success.
     */
    @Override
    public void onBlacklistDelete(String userId) {
        ((BlacklistViewModel)viewModel).requestDeleteBlacklist(userId);
    }

    /**
     * Uses only uid; the avatar, nick and gender passed by the adapter are ignored.
     */
    @Override
    public void onChatClick(String uid, String headImage, String nick, String gender) {
        //进入用户详情
        AppRouter.openPersonalCenter(uid);
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
        // The empty text and image are set only when a status layout exists; the adapter's data is
        // cleared either way.
        if(statusLayout!=null){
            statusLayout.setEmptyContent(getResources().getString(R.string.no_black),R.drawable.no_black);
        }
        adapter.setNewData((List) null);
    }
}
