/*
 * Shows a bottom sheet dialog listing PK contributions, paged with pull-to-refresh and load-more.
 * onCreate sizes the window, binds views and listeners, then loads page 1 through an
 * activity-scoped PKContributionsViewModel. One observer receives every page and uses the current
 * page number to decide whether to replace or append the list. The observer is removed in onStop
 * and added again in onStart, with the replaying flag dropping anything delivered while observe
 * itself runs. Tapping a row opens a user card that is built once and reused.
 */
package com.quadario.chatlive.pk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.base.view.dialog.UserCardDialog;
import com.quadario.chatlive.biz2.model.pk.PKContributionsModel;
import com.quadario.chatlive.pk.view.adapter.PKContributionsAdapter;
import com.quadario.chatlive.pk.viewmodel.PKContributionsViewModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.DisplayUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * pk贡献榜
 */
public class PkContributionsDialog extends Dialog {

    private Context context;
    /**
     * Page currently requested; 1 means a refresh or first load, higher values mean load-more.
     */
    private int page = 1;
    private boolean isAnchor = false;
    private UserCardDialog.Builder actionDialog = null;

    private PKContributionsViewModel viewModel;

    private Observer<PKContributionsModel> contributionsObserver;

    /**
     * True only for the duration of the observe call in startObserving.
     */
    private boolean replaying;

    private TextView titleText;

    private LinearLayout emptyLayout;

    private ImageView backButton;

    private SmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private PKContributionsAdapter adapter;

    /**
     * userId and pkId are sent with every load request; anchorName fills the title.
     */
    private String anchorName,pkId,userId;

    public PkContributionsDialog(@NonNull Context context, String anchorName, String pkId, String userId,boolean isAnchor) {
        super(context, R.style.PKActivityDialogStyle);
        this.context = context;
        this.pkId = pkId;
        this.userId=userId;
        this.anchorName = anchorName;
        this.isAnchor = isAnchor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pl_libstream_dialog_pk_contributions, null);
        setContentView(view);

        configureWindow();
        bindViews(view);
        bindListeners();
        loadContributions();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (viewModel != null && contributionsObserver != null) {
            startObserving();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (viewModel != null && contributionsObserver != null) {
            viewModel.contributions.removeObserver(contributionsObserver);
        }
    }

    private void configureWindow(){
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        // Full width and half the screen height, pinned to the bottom; the decor padding is
        // cleared so the width really reaches the screen edges.
        lp.height = DisplayUtils.getScreenHeight(context)/2;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        window.getDecorView().setBackgroundResource(R.drawable.corner_circle_top);
        window.setWindowAnimations(R.style.PKActivityDialogStyleAnimation);
    }

    private void bindViews(View view){
        titleText = view.findViewById(R.id.pkContributionTitleTxtTitle);
        emptyLayout = view.findViewById(R.id.pkContributionLayoutNull);
        backButton = view.findViewById(R.id.pkContributionTitleImgBack);
        refreshLayout = view.findViewById(R.id.pkContributionRefreshLayout);
        recyclerView = view.findViewById(R.id.pkContributionRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new PKContributionsAdapter((FragmentActivity) context, R.layout.pl_libstream_adapter_pk_contributions,null);
        recyclerView.setAdapter(adapter);
        titleText.setText(context.getResources().getString(R.string.pk_contributions_title, anchorName));
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
    }

    private void bindListeners(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PkContributionsDialog.this.dismiss();
            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request, so the observer sees page > 1 and
                // appends: after two load-mores page is 3 and that result is appended.
                page++;
                if (viewModel != null) {
                    viewModel.loadContributions(userId,pkId, page);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 makes the next result replace the list and finish the refresh.
                page = 1;
                if (viewModel != null) {
                    viewModel.loadContributions(userId,pkId, page);
                }
            }
        });

        adapter.setListener(new PKContributionsAdapter.ContributionClickListener() {
            @Override
            public void onContributionClick(PKContributionsModel.Item data) {
                // The card builder is created lazily on the first tap and kept for later taps; a
                // tap while it is showing does nothing.
                if(actionDialog == null){
                    actionDialog = new UserCardDialog.Builder(context);
                }

                if(!actionDialog.isShowing()){
                    actionDialog.show(pkId,data.uid,data.uinfo.level,isAnchor);
                }
            }
        });
    }

    private void loadContributions(){
        // The view model is shared by the whole activity, so its contributions value can hold
        // results requested elsewhere.
        viewModel = ViewModelProviders.of((FragmentActivity) context).get(PKContributionsViewModel.class);
        contributionsObserver = new Observer<PKContributionsModel>() {
            @Override
            public void onChanged(@Nullable PKContributionsModel pkContributionsModel) {
                if (replaying) {
                    return;
                }
                // page is read when the result arrives, not when it was requested, so the branch
                // follows the latest refresh or load-more.
                if(1 == page){
                    refreshLayout.finishRefresh();
                    showItems(pkContributionsModel);
                }else {
                    refreshLayout.finishLoadMore();
                    appendItems(pkContributionsModel);
                }

            }
        };
        startObserving();
        // The initial request is explicitly page 1, matching the field's starting value.
        viewModel.loadContributions(userId,pkId, 1);
    }

    private void startObserving() {
        // The value already held by the shared view model is skipped; it may belong to another dialog.
        replaying = true;
        viewModel.contributions.observe((FragmentActivity) context, contributionsObserver);
        replaying = false;
    }


    private void showItems(PKContributionsModel model) {
        // A null model or an empty item list shows the empty layout instead of the list;
        // model.data itself must be non-null.
        if (model != null) {
            if (model.data.items != null && model.data.items.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                adapter.setNewData(model.data.items);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }else{
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends to the existing items without touching the empty view; the result must carry data.
     */
    private void appendItems(PKContributionsModel model) {
        if (adapter == null){
            return;
        }
        adapter.addData(model.data.items);
    }

}
