/*
 * Shows the lucky-user ranking in a bottom sheet whose height is a fraction of the screen height.
 * It gets SlotDoPrizeViewModel from the host activity, so the context passed in must be a
 * FragmentActivity, and it shares that view model with other slot code that asks the same activity
 * for it. The first page is requested on creation and again on each pull-to-refresh. Results
 * arrive through luckyUserRankLiveData and replace the adapter's items, and tapping a row opens
 * that user's personal centre by uid.
 */
package com.quadario.chatlive.slot;

import android.app.Dialog;
import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.biz2.model.slot.SlotLuckyUserRankListModel;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.slot.adapter.SlotLuckyUserDialogAdapter;
import com.quadario.chatlive.slot.viewmodel.SlotDoPrizeViewModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.DisplayUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * 幸运用户
 */
public class LuckyUserDialog extends Dialog {

    private String tag;
    private Context context;

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private TextView titleView;
    private SlotLuckyUserDialogAdapter adapter;

    /**
     * Activity-scoped view model; refresh requests go through it, so it must be assigned before
     * the refresh listener can fire.
     */
    private SlotDoPrizeViewModel viewModel;

    public LuckyUserDialog(Context context, String tag) {
        super(context, R.style.commenDialogStyle);
        this.tag = tag;
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pl_stream_slot_dialog_lucky_user_list, null);
        setContentView(view);
        // bindViews runs first because the later steps use the refresh layout and adapter it
        // creates. initViewModel comes before setRefreshListener so that viewModel is already set
        // when a refresh triggers.
        bindViews(view);
        setWindowStyle();
        initViewModel();
        setRefreshListener();
    }

    private void bindViews(View view) {
        refreshLayout = view.findViewById(R.id.slotLuckyUserDialogRefreshLayout);
        recyclerView = view.findViewById(R.id.slotLuckyUserDialogRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        titleView = view.findViewById(R.id.slotLuckyUserDialogTitleTxtTitle);
        // A vertical gradient from y 0 to 20 pixels with REPEAT tiling, so text taller than 20
        // pixels repeats the two-colour band instead of stretching it.
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, 20, context.getResources().getColor(R.color.c_ffffd0),
                context.getResources().getColor(R.color.c_ffff00), Shader.TileMode.REPEAT);
        titleView.getPaint().setShader(linearGradient);
        titleView.invalidate();
        // Starts with no items; the list is filled only when the ranking LiveData delivers a
        // model.
        adapter = new SlotLuckyUserDialogAdapter(context, R.layout.pl_libstream_slot_dialog_lucky_user_item, null);
        recyclerView.setAdapter(adapter);

        ImageView back = view.findViewById(R.id.slotLuckyUserDialogTitleImgBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        adapter.setOnItemClickListener(new SlotLuckyUserDialogAdapter.LuckyUserItemListener() {
            @Override
            public void onItemClick(SlotLuckyUserRankListModel.Item item) {
                AppRouter.openPersonalCenter(item.uid);
            }
        });
    }

    private void setRefreshListener() {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The spinner is stopped right away, before the new page is requested, so it does
                // not wait for the response.
                LuckyUserDialog.this.refreshLayout.finishRefresh();
                // Always reloads page "1"; load-more is disabled, so only the first page is shown.
                viewModel.loadLuckyUserRank("1");
            }
        });
    }

    //设置window属性
    private void setWindowStyle() {
        // Any exception while adjusting the window is caught and printed, leaving the window as
        // the theme set it.
        try {
            Window win = getWindow();
            win.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT; //设置宽度
            //计算高度
            float count = (float) DisplayUtils.divide(7, 9, 1);
            lp.height = (int) ((DisplayUtils.getScreenHeight(context)) * count);
            lp.gravity = Gravity.BOTTOM;//底部
            win.setBackgroundDrawableResource(R.drawable.corner_circle_top);
            win.setAttributes(lp);
            win.setWindowAnimations(R.style.PKActivityDialogStyleAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of((FragmentActivity) context).get(SlotDoPrizeViewModel.class);
        viewModel.loadLuckyUserRank("1");
        //listen receiver
        viewModel.luckyUserRankLiveData.observe((FragmentActivity) context, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onRankChanged((SlotLuckyUserRankListModel) o);
            }

            public void onRankChanged(@Nullable SlotLuckyUserRankListModel rankListModel) {
                showRanking(rankListModel);
            }
        });
    }

    private void showRanking(SlotLuckyUserRankListModel rankListModel) {
        // A null model leaves the current list untouched.
        if (rankListModel == null) {
            return;
        }
        adapter.setItems(rankListModel.data);
    }
}
