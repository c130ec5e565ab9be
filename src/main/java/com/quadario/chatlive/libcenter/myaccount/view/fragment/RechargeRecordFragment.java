/*
 * Fills the base refresh-list screen with recharge records. It supplies the layout and the refresh
 * layout and recycler found in it, a vertical list, the two-line row adapter, a fragment-scoped
 * view model that pages the records, and a status view. The only behaviour it adds is in
 * showEmpty, which also drops the adapter's rows.
 */
package com.quadario.chatlive.libcenter.myaccount.view.fragment;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.pay.RechargeRecordModel;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.myaccount.view.adapter.RechargeRecordAdapter;
import com.quadario.chatlive.libcenter.myaccount.viewmodel.RechargeRecordViewModel;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

/**
 * The user's purchases (gold, VIP, SVIP), newest first: what was bought, what it cost and when.
 * Shown on its own (RechargeRecordActivity) and as the third tab of My Bill.
 */
public class RechargeRecordFragment extends BaseRefreshListFragment<RechargeRecordViewModel, RechargeRecordModel> {

    public static RechargeRecordFragment newInstance() {
        return new RechargeRecordFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pl_libcenter_fragment_only_recycler;
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        // sf_layout and rv_recycler are looked up in rootView, so these two only work once the
        // layout from getLayoutId has been inflated.
        return rootView.findViewById(R.id.sf_layout);
    }

    @Override
    protected RecyclerView createRecyclerView() {
        return rootView.findViewById(R.id.rv_recycler);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // simple_list_item_2 is the platform two-line row; RechargeRecordAdapter writes to its
        // text1 and text2 ids.
        return new RechargeRecordAdapter(android.R.layout.simple_list_item_2);
    }

    @Override
    protected RechargeRecordViewModel createViewModel() {
        // ViewModelProviders.of(this) scopes the view model to this fragment, so the standalone
        // screen and the My Bill tab each keep their own pages across configuration changes.
        return ViewModelProviders.of(this).get(RechargeRecordViewModel.class);
    }

    @Override
    protected StatusView createStatusLayout() {
        return new CommonStatusView(getActivity());
    }

    @Override
    protected void initData() {
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
        // No rows stay under the empty state.
        adapter.setNewData((List) null);
    }
}
