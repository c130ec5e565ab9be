/*
 * Shows the hosts that can be invited to a PK in a pull-to-refresh list with a header row, and
 * sends an invite when one is tapped. Both view models come from the hosting FragmentActivity,
 * which must also be the LifecycleOwner for the observers. A pull calls refreshList, which asks
 * PKHomeViewModel to load; the pkList event then fills the adapter and allows pulling again. An
 * invite first passes PKViewModel's leave-timeout check and then calls acceptPk; a true
 * acceptResult calls show, posts true to the enabled flag and fires finishEvent.
 */
package com.quadario.chatlive.stream.view.pk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.biz2.model.pk.PkCommonModel;
import com.quadario.chatlive.biz2.model.pk.PklistModel;
import com.quadario.chatlive.pk.viewmodel.PKViewModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.pk.adapter.PKlistAdapter;
import com.quadario.chatlive.stream.view.pk.viewmodel.PKHomeViewModel;
import com.quadario.chatlive.util.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 可以被邀请的主播列表页面
 */
public class PKListView extends RelativeLayout {
    Context context;
    private PKHomeViewModel homeViewModel;
    private PKViewModel viewModel;

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private PKlistAdapter adapter;

    public PKListView(Context context) {
        this(context, null);
    }

    public PKListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PKListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // View models are fetched before initView, because the observers and click listeners set
        // up there call homeViewModel and viewModel.
        initViewModels(this.context);
        // initTitle binds refreshLayout and builds the adapter before observeData registers the
        // observers, so handleModel finds both fields set.
        initView(this.context);

    }

    private void initViewModels(Context context) {
        // The cast throws ClassCastException unless the view is created with a FragmentActivity
        // context, so both view models are shared with that activity.
        homeViewModel = ViewModelHelper.getViewModel((FragmentActivity) this.context, PKHomeViewModel.class);
        viewModel = ViewModelHelper.getViewModel((FragmentActivity) this.context, PKViewModel.class);
    }


    private void initView(Context context) {
        inflate(context, R.layout.pl_stream_pk_list, this);
        initTitle(context);
        observeData(context);
    }

    private void observeData(final Context context) {
        homeViewModel.pkList.observeEvent(((LifecycleOwner) context), new Observer<PklistModel>() {
            @Override
            public void onChanged(@Nullable PklistModel pklistModel) {
                handleModel(pklistModel);
            }

            public void handleModel(@Nullable PklistModel model) {
                // finishRefresh stops the spinner, and re-enabling refresh undoes the disable done
                // in onRefresh, so a new pull is only allowed once a result has arrived.
                refreshLayout.finishRefresh();
                refreshLayout.setEnableRefresh(true);
                // A null or empty list clears the adapter by passing null, leaving only the header
                // on a transparent background; any other list replaces the rows and turns the
                // background white.
                if (model.data == null || model.data.isEmpty()) {
                    adapter.setNewData((List<PklistModel.DataBean>) null);
                    refreshLayout.setBackgroundResource(R.color.transparent);
                } else {
                    adapter.setNewData(model.data);
                    refreshLayout.setBackgroundResource(R.color.white);
                }
            }

        });

        homeViewModel.acceptResult.observeEvent(((LifecycleOwner) context), new Observer<PkCommonModel>() {
            @Override
            public void onChanged(@Nullable PkCommonModel pkCommonModel) {
                handleCommon(pkCommonModel);
            }

            public void handleCommon(@Nullable PkCommonModel model) {
                // Only a true result acts; a false one changes nothing here.
                if (model.data) {
                    homeViewModel.show();
                    homeViewModel.getEnabledFlag().post(true);
                    homeViewModel.finishEvent.call();
                }
            }
        });
    }

    private void initTitle(Context context) {
        TextView title = findViewById(R.id.tv_view_title);
        View back = findViewById(R.id.iv_title_back);
        refreshLayout = findViewById(R.id.refreshLayout);

        initRecycler(context);

        title.setText(getContext().getString(R.string.pk_match_friend_title));
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                homeViewModel.show();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh is switched off until handleModel runs, so repeated pulls cannot start
                // overlapping loads.
                refreshLayout.setEnableRefresh(false);
                refreshList();
            }
        });
    }

    private void initRecycler(final Context context) {
        recyclerView = findViewById(R.id.rl_pk_list);
        //头部
        View head = View.inflate(getContext(), R.layout.pl_stream_pk_list_header, null);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        adapter = new PKlistAdapter();
        // The header takes the first adapter position, above every host row.
        adapter.addHeaderView(head);
        recyclerView.setAdapter(adapter);

        //给adapter设置一个接口，用来监听按钮邀请按钮的点击事件
        adapter.setInviteListener(new PKlistAdapter.InviteListener() {
            @Override
            public void onInvite(PklistModel.DataBean DataBean) {
                // When the leave-timeout check fails, no request is sent and only the
                // too-many-times toast is shown.
                if (viewModel.isLeaveTimeout()) {
                    homeViewModel.acceptPk(DataBean);
                } else {
                    ToastUtils.show(getContext(), getContext().getString(R.string.pk_too_many_times));
                }
            }
        });
    }


    /**
     * Public entry point for loading, and the same path a pull takes, so results always arrive
     * through the pkList observer.
     */
    public void refreshList() {
        homeViewModel.loadPkList();
    }

}
