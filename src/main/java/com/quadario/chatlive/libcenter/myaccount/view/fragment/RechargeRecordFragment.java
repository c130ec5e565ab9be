package com.quadario.chatlive.libcenter.myaccount.view.fragment;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.pay.RechargeRecordModel;
import com.quadario.chatlive.biz2.pay.GoogleOrderApi;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.util.TimeFormatter;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;
import java.util.Locale;

/**
 * The user's purchases (gold, VIP, SVIP), newest first: what was bought, what it cost and when.
 * Shown on its own (RechargeRecordActivity) and as the third tab of My Bill.
 */
public class RechargeRecordFragment extends BaseRefreshListFragment<RechargeRecordFragment.RechargeRecordViewModel, RechargeRecordModel> {

    public static RechargeRecordFragment newInstance() {
        return new RechargeRecordFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pl_libcenter_fragment_only_recycler;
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
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new RecordAdapter();
    }

    @Override
    protected RechargeRecordViewModel createViewModel() {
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

    /**
     * One purchase: "1000 gold", "30 vip" (days); the amount in its currency; the time.
     */
    static class RecordAdapter extends BaseQuickAdapter<RechargeRecordModel.Record, BaseViewHolder> {

        RecordAdapter() {
            super(R.layout.pl_libcenter_recharge_record_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, RechargeRecordModel.Record item) {
            helper.setText(R.id.tv_recharge_title, item.quantity + " " + item.type.toUpperCase(Locale.US));
            helper.setText(R.id.tv_recharge_amount, item.amount + " " + item.currency);
            helper.setText(R.id.tv_recharge_time, TimeFormatter.formatDateTime(item.addtime));
        }
    }

    /**
     * Pages of 20 purchases from /api/bill/rechargeList.
     */
    public static class RechargeRecordViewModel extends BaseListFragmentViewModel<RechargeRecordModel> {

        private static final int PAGE_SIZE = 20;

        public RechargeRecordViewModel(@NonNull Application application) {
            super(application);
        }

        @Override
        public void loadData(int page, final LoadEvent event) {
            GoogleOrderApi.getInstance().getRechargeRecords(null, page, PAGE_SIZE, new ResultListener<RechargeRecordModel>() {
                @Override
                public void onSuccess(String url, RechargeRecordModel result) {
                    result.event = event;
                    getListLiveData().setValue(result);
                }

                @Override
                public void onError(String url, String code, String message) {
                    RechargeRecordModel model = new RechargeRecordModel();
                    model.event = event;
                    try {
                        model.errCode = Integer.parseInt(code);
                    } catch (Exception e) {
                        model.errCode = -1;
                    }
                    model.errMsg = message;
                    getListLiveData().setValue(model);
                    onLoadFailed();
                }
            });
        }
    }
}
