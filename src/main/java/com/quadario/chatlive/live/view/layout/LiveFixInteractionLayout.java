/*
 * Builds the scrollable fixed area of the live room. It shows the host's gift income, opens the
 * rank dialog on tap, and hosts the bottom toolbar. The income text has two sources: room info
 * from LiveControllerViewModel, and socket gift events for the current room while the view is
 * attached. Dismissing the rank dialog calls liveControllerViewModel.errorEvent.
 * LiveBottomToolsView observes that event and opens its gift dialog on tab 1. setFixSize and
 * setIsShowSlot let callers resize the fixed block and toggle the toolbar's slot button.
 */
package com.quadario.chatlive.live.view.layout;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.base.view.dialog.LiveRankDialog;
import com.quadario.chatlive.biz2.model.im.RoomGift;
import com.quadario.chatlive.biz2.model.stream.RoomInfoModel;
import com.quadario.chatlive.live.viewmodel.LiveControllerViewModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.layout.LockableScrollView;
import com.quadario.chatlive.stream.viewmodel.RankDialogViewModel;
import com.quadario.libsocket.client.SocketClient;

/**
 * 直播固定区域的交互布局
 */
public class LiveFixInteractionLayout extends LockableScrollView {

    private String masterRoomChatId = getResources().getString(R.string.master_room_chat_id);
    private LiveControllerViewModel liveControllerViewModel;
    private RankDialogViewModel rankDialogViewModel;
    private TextView moneyTextView;
    private LinearLayout moneyLayout;
    private View fixLayoutView;
    private LiveBottomToolsView bottomToolsView;

    protected static final int defaultHeight = 546;

    public LiveFixInteractionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public LiveFixInteractionLayout(Context context) {
        this(context, null);
    }

    public LiveFixInteractionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        initViewModels(context);

        inflate(context, R.layout.pl_live_layout_intercation_fix, this);

        // The child resized by setFixSize; it is only assigned after inflation, so setFixSize must
        // not run before the constructor finishes.
        fixLayoutView = findViewById(R.id.fix_layout);
        bindViews(context);
        observeData(context);
    }

    /**
     * 设置固定布局的宽高
     */
    public void setFixSize(int w, int h) {
        // Only width and height are overwritten; every other field of the existing params is kept
        // and reapplied.
        ViewGroup.LayoutParams layoutParams = fixLayoutView.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        fixLayoutView.setLayoutParams(layoutParams);
    }

    private void initViewModels(Context context) {
        liveControllerViewModel = ViewModelHelper.getViewModel((FragmentActivity) context, LiveControllerViewModel.class);
        rankDialogViewModel = ViewModelHelper.getViewModel((FragmentActivity) context, RankDialogViewModel.class);
    }

    private void observeData(final Context context) {
        liveControllerViewModel.getRoomInfo().observe((LifecycleOwner) context, new Observer<RoomInfoModel>() {
            @Override
            public void onChanged(@Nullable RoomInfoModel model) {
                // An empty receive value shows "0" rather than a blank label.
                moneyTextView.setText(TextUtils.isEmpty(model.data.roominfo.receive) ? "0" : model.data.roominfo.receive);
            }
        });

        // Turns the rank dialog's dismissal into an errorEvent call, which the bottom toolbar
        // answers by showing the gift dialog.
        rankDialogViewModel.dismissEvent.subscribe((LifecycleOwner) context, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                liveControllerViewModel.errorEvent.call();
            }
        });
    }

    private void bindViews(final Context context) {
        moneyTextView = findViewById(R.id.tv_master_room_show_money);
        moneyLayout = findViewById(R.id.ll_master_room_show_money);
        moneyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new rank dialog instance is created for the current room id on every tap.
                LiveRankDialog
                        .newInstance(liveControllerViewModel.getRoomId())
                        .show(((FragmentActivity) context).getSupportFragmentManager(), "show");
            }
        });

        bottomToolsView = findViewById(R.id.ll_room_bottom_tools);
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the system status_bar_height dimension by name and returns its size in pixels.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    //============礼物流水==============

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Removal in onDetachedFromWindow looks the room up by the current room id. It pairs with
        // this add only while that id stays the same.
        SocketClient.getInstance().getRoom(liveControllerViewModel.getRoomId()).giftEvent.addObserver(giftIncomeObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        SocketClient.getInstance().getRoom(liveControllerViewModel.getRoomId()).giftEvent.removeObserver(giftIncomeObserver);
        super.onDetachedFromWindow();
    }

    /**
     * Kept as a field so the exact instance added on attach is the one removed on detach. An empty
     * income shows "0".
     */
    Observer<RoomGift> giftIncomeObserver = new Observer<RoomGift>() {
        @Override
        public void onChanged(@Nullable RoomGift gift) {
            moneyTextView.setText(TextUtils.isEmpty(gift.income) ? "0" : gift.income);
        }
    };

    /**
     * Delegates to the bottom toolbar, which sets its slot button to VISIBLE or GONE.
     */
    public void setIsShowSlot(boolean isSlotVisible) {
        bottomToolsView.setSlotVisible(isSlotVisible);
    }
}
