/*
 * Shows the user's prize records as a paged list in a bottom sheet, with pull-to-refresh for the
 * first page and load-more for later ones. The pageIndex field is the shared state. The refresh
 * and load-more handlers set it before asking SlotDoPrizeViewModel for that page. The
 * prizeRecordLiveData observer reads it again to decide which spinner to stop and whether to
 * replace or append the list. The view model comes from the host activity, so the context must be
 * a FragmentActivity.
 */
package com.quadario.chatlive.slot;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.biz2.model.slot.SlotPrizeRecordModel;
import com.quadario.chatlive.slot.adapter.SlotPrizeRecordDialogAdapter;
import com.quadario.chatlive.slot.viewmodel.SlotDoPrizeViewModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.DisplayUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * 获奖记录
 */
public class PrizeRecordDialog extends Dialog {

    private String tag;
    private Context context;

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private SlotPrizeRecordDialogAdapter adapter;

    private SlotDoPrizeViewModel viewModel;
    /**
     * The page requested most recently, starting at 1; it is advanced before the response arrives,
     * not after.
     */
    private int pageIndex = 1;//当前页面

    public PrizeRecordDialog(Context context, String tag) {
        super(context, R.style.commenDialogStyle);
        this.tag = tag;
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pl_stream_slot_dialog_prize_record, null);
        setContentView(view);
        bindViews(view);
        setWindowStyle();
        initViewModel();
        setRefreshListener();
    }

    private void bindViews(View view) {
        refreshLayout = view.findViewById(R.id.slotPrizeRecordDialogRefreshLayout);
        recyclerView = view.findViewById(R.id.slotPrizeRecordDialogRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SlotPrizeRecordDialogAdapter(context, R.layout.pl_stream_slot_prize_record_item, null);
        recyclerView.setAdapter(adapter);

        ImageView back = view.findViewById(R.id.slotPrizeRecordDialogTitleImgBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void setRefreshListener() {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more advances the page first: after two load-mores from a fresh list,
                // pageIndex is 3 and page "3" is requested.
                pageIndex += 1;
                viewModel.loadPrizeRecords(String.valueOf(pageIndex));
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh goes back to page 1, so the next result replaces the list instead of
                // being appended.
                pageIndex = 1;
                viewModel.loadPrizeRecords(String.valueOf(pageIndex));
            }
        });
    }

    //设置window属性
    private void setWindowStyle() {
        try {
            Window win = getWindow();
            win.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT; //设置宽度
            //计算高度
            float count = (float) DisplayUtils.divide(7, 9, 1);
            lp.height = (int) ((DisplayUtils.getScreenHeight(context)) * count);
            lp.gravity = Gravity.BOTTOM;//底部
            win.setAttributes(lp);
            win.setWindowAnimations(R.style.PKActivityDialogStyleAnimation);
            win.getDecorView().setBackgroundResource(R.drawable.corner_circle_slot_top_bg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of((FragmentActivity) context).get(SlotDoPrizeViewModel.class);
        // The first page is requested before the observer is registered; LiveData hands its latest
        // value to an observer once that observer becomes active, so an early result still reaches
        // the list.
        viewModel.loadPrizeRecords(String.valueOf(pageIndex));
        //listen receiver
        viewModel.prizeRecordLiveData.observe((FragmentActivity) context, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onRecordsChanged((SlotPrizeRecordModel) o);
            }

            public void onRecordsChanged(@Nullable SlotPrizeRecordModel records) {
                // pageIndex is read at delivery time, so the spinner that stops matches the last
                // request made, with page 1 meaning refresh.
                if (1 == pageIndex) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                showRecords(records);
            }
        });
    }

    private void showRecords(SlotPrizeRecordModel records) {
        // On a null model the spinner has already been stopped, but the list and pageIndex stay as
        // they are, so a following load-more asks for the next page number.
        if (records == null) {
            return;
        }
        if (pageIndex == 1) {
            // Page 1 replaces the adapter's items and any other page appends; for example, page 2
            // adds its items below those of page 1.
            adapter.setItems(records.data.items);
        } else {
            adapter.addItems(records.data.items);
        }
    }
}
