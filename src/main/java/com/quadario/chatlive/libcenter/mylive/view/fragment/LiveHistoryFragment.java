/*
 * Lists the user's past live streams with pull-to-refresh and shows the total playtime above the
 * list. The base refresh fragment drives paging through the view model it gets from
 * createViewModel, here the LiveHistoryViewModel scoped to the host activity. initView looks up
 * the playtime label and asks that view model to load profit. The observer set in
 * onActivityCreated then writes the profit result into the label.
 */
package com.quadario.chatlive.libcenter.mylive.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.personalcenter.mylive.LiveProfitModel;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.mylive.view.adapter.LiveHistoryAdapter;
import com.quadario.chatlive.libcenter.mylive.viewmodel.LiveHistoryViewModel;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class LiveHistoryFragment extends BaseRefreshListFragment {
    private TextView playtimeText;


    @Override
    protected BaseListFragmentViewModel createViewModel() {
        return getViewModel();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((LiveHistoryViewModel) viewModel).profit.observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(@Nullable Object object) {
                showPlaytime((LiveProfitModel) object);
            }

            // Shows the playtime only when a model arrived and its errCode is 0, since both flags
            // are then 1 and their bitwise AND is non-zero. A null model, or an errCode such as
            // 500, gives 0 and the placeholder instead.
            public void showPlaytime(@Nullable LiveProfitModel model){
                int netSuccessResult = 1;

                if (model == null) {
                    netSuccessResult = 0;
                }

                int viewModelResult = 0;
                if (model != null && model.errCode == 0) {
                    viewModelResult = 1;
                }

                if ((netSuccessResult & viewModelResult) != 0) {
                    playtimeText.setText(model.getData().getPlaytime());
                } else {
                    playtimeText.setText("00:00:00");
                }
            }
        });

    }

    @Override
    protected BaseQuickAdapter createAdapter() {

            return new LiveHistoryAdapter(R.layout.pl_libcenter_live_history_item);

    }

    @Override
    protected RecyclerView createRecyclerView() {
        return rootView.findViewById(R.id.rv_live_history);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pl_libcenter_fragment_live_history;
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return rootView.findViewById(R.id.refreshLayout);
    }

    @Override
    protected StatusView createStatusLayout() {
        return new CommonStatusView(getActivity());
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
        // statusLayout may not exist yet, so the tip is set only once it does.
        if (statusLayout != null) {
            statusLayout.setEmptyTip(getResources().getString(R.string.no_record), R.drawable.no_match);
        }
        // Clears the rows so that stale items from an earlier load do not stay under the empty
        // view.
        adapter.setNewData(null);
    }

    @Override
    public void initView(View view) {
        // The label is looked up here, before the profit request starts, because the observer
        // writes the result straight into it.
        playtimeText = view.findViewById(R.id.tv_live_times);
        ((LiveHistoryViewModel) viewModel).loadProfit();
        super.initView(view);
    }

    @Override
    protected void initData() {

    }

    protected LiveHistoryViewModel getViewModel() {
        // Scoped to the activity, so the same instance and its data are shared with the host
        // activity and survive fragment recreation.
        return ViewModelProviders.of(getActivity())
                .get(LiveHistoryViewModel.class);
    }

}
