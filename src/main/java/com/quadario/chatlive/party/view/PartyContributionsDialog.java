/*
 * Half-screen bottom sheet that shows one anchor's contribution ranking within a party, one page
 * at a time, using pull-to-refresh and load-more. onCreate wires the window, views and listeners,
 * then the view model; initViewModel creates the observer, starts observing and requests page 1.
 * The page field is shared: the refresh listeners set it, and the observer reads it to decide
 * whether to replace or append rows and which loading animation to finish. onStart and onStop
 * attach and detach the observer, and the replaying flag drops the value that observe hands back
 * straight away.
 */
package com.quadario.chatlive.party.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.quadario.chatlive.biz2.model.party.PartyContributionsModel;
import com.quadario.chatlive.party.view.adapter.PartyContributionsAdapter;
import com.quadario.chatlive.party.viewmodel.PartyContributionsViewModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.DisplayUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.Collection;

public class PartyContributionsDialog extends Dialog {
    private Context context;
    private TextView anchorNameText;
    private TextView totalText;
    private LinearLayout emptyLayout;
    /**
     * 1-based page number; refresh resets it to 1 and each load-more adds one.
     */
    private int page = 1;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView contributionList;
    private PartyContributionsViewModel viewModel;
    private PartyContributionsAdapter contributionsAdapter;
    private UserCardDialog.Builder userCardDialog;
    private String partyId;
    private String anchorId;
    private String anchorName;
    private Observer contributionsObserver;
    /**
     * True only while startObserving is inside observe, so the observer ignores any value
     * delivered during that call.
     */
    private boolean replaying;
    public PartyContributionsDialog(@NonNull Context context,String anchorName, String id, String anchorId) {
        super(context, R.style.PKActivityDialogStyle);
        this.context = context;
        this.partyId = id;
        this.anchorId = anchorId;
        this.anchorName = anchorName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.pl_live_dialog_party_contributions, null);
        setContentView(contentView);

        setupWindow();
        bindViews(contentView);
        bindListeners();
        // Runs last, which is why the refresh listeners check viewModel for null before using it.
        initViewModel();
    }

    private void setupWindow() {
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = DisplayUtils.getScreenHeight(context) / 2;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        window.getDecorView().setBackgroundResource(R.drawable.corner_circle_top);
        window.setWindowAnimations(R.style.PKActivityDialogStyleAnimation);
    }

    private void bindViews(View contentView) {
        anchorNameText = contentView.findViewById(R.id.tv_anchor_name);
        totalText = contentView.findViewById(R.id.tv_total);
        emptyLayout  = contentView.findViewById(R.id.partyContributionLayoutNull);
        refreshLayout = contentView.findViewById(R.id.partyContributionRefreshLayout);
        contributionList = contentView.findViewById(R.id.partyContributionRecyclerView);

        contributionList.setLayoutManager(new LinearLayoutManager(context));
        // Created with no data; showItems and appendItems fill it later.
        contributionsAdapter = new PartyContributionsAdapter((FragmentActivity)context, R.layout.pl_live_adapter_party_contributions, null);
        contributionList.setAdapter(contributionsAdapter);

        // The anchor name is formatted into the title string resource.
        anchorNameText.setText(context.getResources().getString(R.string.party_contributions_title, anchorName));

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request, e.g. a second load-more after the first page
                // asks for page 3.
                ++page;

                if (viewModel != null){
                    viewModel.loadContributions(partyId, anchorId, page);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                if (viewModel != null){
                    viewModel.loadContributions(partyId, anchorId, page);
                }
            }
        });

        contributionsAdapter.setOnItemClickListener(new PartyContributionsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PartyContributionsModel.Item item) {
                // The builder is created once and reused; the isShowing check keeps a second card
                // from opening on a repeated tap.
                if (userCardDialog == null){
                    userCardDialog = new UserCardDialog.Builder(context);
                }
                if (!userCardDialog.isShowing()){
                    // Passes anchorId, the item's uid and level, and false to the user card, then
                    // closes this sheet.
                    userCardDialog.show(anchorId, item.uid, item.uinfo.level, false);
                }
                dismiss();
            }
        });


    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of((FragmentActivity)context).get(PartyContributionsViewModel.class);
        // Registered against the activity lifecycle while the sheet is started, removed in onStop.
        contributionsObserver = new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                if (replaying) {
                    return;
                }
                updateContributions((PartyContributionsModel)o);
            }

            public void updateContributions(@Nullable PartyContributionsModel value) {
                if (value != null) {
                    // The total shown comes from value.data.score on every response, whichever
                    // page it is.
                    String total = context.getResources().getString(R.string.party_contributions_total,
                            String.valueOf(value.data.score));
                    totalText.setText(total);

                    // page decides how the response is used: page 1 finishes the refresh and
                    // replaces the rows, while page 2 or later finishes load-more and appends to
                    // them.
                    if (1 == page) {
                        refreshLayout.finishRefresh();

                        showItems(value);
                    } else {
                        refreshLayout.finishLoadMore();

                        appendItems(value);
                    }
                }
            }
        };
        startObserving();
        // The first request is for page 1, matching the field's starting value.
        viewModel.loadContributions(partyId, anchorId, 1);
    }

    private void startObserving() {
        // The value already held by the shared view model is skipped; it may belong to another sheet.
        replaying = true;
        viewModel.contributions.observe((FragmentActivity)context, contributionsObserver);
        replaying = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On the first show, onCreate has already called startObserving; observing again with the
        // same observer and owner is ignored by LiveData, so no duplicate registration occurs.
        if (viewModel != null && contributionsObserver != null) {
            startObserving();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (viewModel != null && contributionsObserver != null) {
            // Detached when the sheet stops, so a hidden sheet does not react to results requested
            // elsewhere.
            viewModel.contributions.removeObserver(contributionsObserver);
        }
    }

    /**
     * A null model or an empty or null item list hides the list and shows the empty layout;
     * otherwise the rows are replaced.
     */
    private void showItems(PartyContributionsModel model) {
        if (model == null) {
            contributionList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            if (model.data.items != null && model.data.items.size() > 0) {
                contributionList.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                //数据显示
                contributionsAdapter.replaceData(model.data.items);
            } else {
                contributionList.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void appendItems(PartyContributionsModel model) {
        if (contributionsAdapter == null) {
            return;
        }

        // Appends the page's items without changing the empty-state views.
        contributionsAdapter.addData((Collection) model.data.items);
    }
}
