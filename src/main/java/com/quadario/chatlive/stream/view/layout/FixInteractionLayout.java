/*
 * Shows the host's chat id and income as a tap target over the stream, inside a scroll view whose
 * scrolling is off by default. The constructor resolves StreamViewModel and ControllerViewModel
 * from the host activity, inflates the layout, binds the two text views and then observes
 * startResult to fill them once streaming starts. After that, income updates come from the socket
 * gift event of the room channel: the same giftObserver is subscribed when the view is attached
 * and unsubscribed when it is detached. The context must be a FragmentActivity that is also a
 * LifecycleOwner, because every setup step casts it.
 */
package com.quadario.chatlive.stream.view.layout;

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
import com.quadario.chatlive.biz2.model.stream.StartStreamModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.viewmodel.ControllerViewModel;
import com.quadario.chatlive.stream.viewmodel.StreamViewModel;
import com.quadario.libsocket.client.SocketClient;

/// 主播账号id与收益展示布局

public class FixInteractionLayout extends LockableScrollView {

    private LinearLayout moneyLayout;
    private StreamViewModel streamViewModel;
    private ControllerViewModel controllerViewModel;

    private TextView chatIdText, moneyText;
    private String chatIdFormat = getResources().getString(R.string.master_room_chat_id);

    private View fixLayout;

    private int fixWidth, fixHeight;

    public FixInteractionLayout(Context context) {
        this(context, null);
    }

    public FixInteractionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixInteractionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Setup runs inside the constructor, so the view models, views and observer all exist
        // before any caller can use setFixSize or attach the view.
        initView(context);

    }

    /**
     * 初始化布局等操作
     */
    private void initView(Context context) {
        //初始化ViewModels
        initViewModels(context);
         //加载布局
        inflate(context, R.layout.pl_stream_layout_intercation_fix, this);

        //初始化与绑定View
        fixLayout = findViewById(R.id.fix_layout);
        // Views are bound before observeStartStream so the start result observer always has
        // chatIdText and moneyText to write into.
        bindViews(context);
        //关注StartStream数据（用于获取主播部分信息）
        observeStartStream(context);
    }

    /**
     * 设置大小
     */
    public void setFixSize(int width, int height) {
        // Resizes the inner fix_layout child, not this scroll view, and relies on that child
        // already having layout params from inflation.
        ViewGroup.LayoutParams params = fixLayout.getLayoutParams();
        params.width = width;
        params.height = height;
        fixLayout.setLayoutParams(params);
    }

    /**
     * 初始化View，并设置相关监听
     * 主播账号id，主播收益
     */
    private void bindViews(Context context) {

        moneyText = findViewById(R.id.tv_master_room_show_money);
        chatIdText = findViewById(R.id.tv_master_room_chat_id);

        // The whole income row is the tap target; the room id is read from controllerViewModel
        // when tapped, not when bound, so the rank dialog opens for the current room.
        moneyLayout = findViewById(R.id.ll_master_room_show_money);
        //收益区域被点击
        moneyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开排行榜弹窗
                LiveRankDialog.newInstance(controllerViewModel.getRoomId())
                        .show(((FragmentActivity)context).getSupportFragmentManager(),"show");
            }
        });
    }

    // 初始化ViewModel
    private void initViewModels(Context context) {
        // Both view models are scoped to the activity, so other views that ask the same helper for
        // these classes share state with this one.
        FragmentActivity activity = (FragmentActivity) context;
        streamViewModel = ViewModelHelper.getViewModel(activity, StreamViewModel.class);
        controllerViewModel = ViewModelHelper.getViewModel(activity, ControllerViewModel.class);
    }

    //发起推流成功后，来填充主播账号信息和收益
    private void observeStartStream(Context context) {
        // The raw observer receives Object and casts it to StartStreamModel; receive falls back to
        // "0" when empty, so "" shows "0" and "1200" shows "1200".
        streamViewModel.startResult.observeEvent((LifecycleOwner) context, new Observer() {

            public void updateRoomInfo(@Nullable StartStreamModel startStreamModel) {
                //主播账号
                chatIdText.setText(String.format(getResources().getString(R.string.master_room_chat_id), startStreamModel.data.uid));
                //主播收益
                moneyText.setText(TextUtils.isEmpty(startStreamModel.data.receive) ? "0" : startStreamModel.data.receive);


            }

            @Override
            public void onChanged(@Nullable Object o) {
                updateRoomInfo((StartStreamModel) o);
            }
        });
    }

    //根据资源id，来获取当前屏幕顶部状态栏的高度
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform dimension "status_bar_height" by name in the "android" package and
        // returns its size in pixels.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = resources.getDimensionPixelSize(resourceId);
        return statusBarHeight;
    }

    /**
     * Kept as a field so the exact instance passed to subscribeForever can be passed to
     * unsubscribe; an income event with "" or null shows "0".
     */
    Observer giftObserver = new Observer() {
        @Override
        public void onChanged(Object o) {
            updateMoney((RoomGift) o);
        }

        public void updateMoney(@Nullable RoomGift roomGift) {
            //更新主播收益
            moneyText.setText(TextUtils.isEmpty(roomGift.income) ? "0" : roomGift.income);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //接受后台主播收益推送
        SocketClient.getInstance().getChannel(controllerViewModel.getRoomId()).giftEvent.subscribeForever(giftObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unsubscribes before calling super, using the room id current at detach time, so the
        // lookup must resolve to the same channel as at attach.
        SocketClient.getInstance().getChannel(controllerViewModel.getRoomId()).giftEvent.unsubscribe(giftObserver);
        super.onDetachedFromWindow();
    }
}
