/*
 * Plays enter effects for notable room entrants and for guard purchases, one at a time. The
 * observers filter enter messages from the room, and guard messages from both the room and the
 * global channel, then pass them to enqueue. processQueue takes one message only while busy is
 * false and sets busy. It then shows either a guard banner with a gift animation, a vehicle gift
 * animation, an svip car frame animation, or a guard purchase gift. Each path ends by clearing
 * busy and calling processQueue again: the gift paths do this from the gift animation's end
 * callback, and the svip path through a delayed MSG_HIDE_CAR message. setViews must supply
 * giftView and foregroundView before any gift plays.
 */
package com.quadario.chatlive.stream.view.layout;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.base.view.layout.EnterRoomForegroundView;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.model.config.GiftListModel;
import com.quadario.chatlive.biz2.model.im.BaseRoomMessage;
import com.quadario.chatlive.biz2.model.im.Guard;
import com.quadario.chatlive.biz2.model.im.RoomEnter;
import com.quadario.chatlive.biz2.model.im.RoomGift;
import com.quadario.chatlive.log.core.AppLogger;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.TextSpanHelper;
import com.quadario.chatlive.util.DisplayUtils;
import com.quadario.chatlive.util.DisplayUtils2;
import com.quadario.chatlive.util.animation.AnimationHelper;
import com.quadario.libgift.animator.CanvasTextureView;
import com.quadario.libgift.animator.GiftAnimationListener;
import com.quadario.libgift.view.GiftInfoHelper;
import com.quadario.libsocket.client.SocketClient;
import com.quadario.libuikit.widget.TextSpan;

import java.util.concurrent.LinkedBlockingQueue;

public class EnterGifLayout extends RelativeLayout {

    /**
     * 隐藏车的消息
     */
    public static final int MSG_HIDE_CAR = 10002;
    private static final int SHOW_DURATION = 3000;

    private ImageView vehicleImage;
    private RelativeLayout vehicleLayout;
    private TextView vehicleNameText;
    private LinearLayout carLayout;
    private ImageView carImage;
    private TextView carNameText;
    private LinearLayout svipLayout;
    private ImageView svipImage;
    private CanvasTextureView giftView;

    private EnterRoomForegroundView foregroundView;

    /**
     * Created lazily by enqueue; only processQueue polls it.
     */
    private LinkedBlockingQueue<BaseRoomMessage> messageQueue;
    //该 View 当前是否正在播放动画
    private boolean busy = false;

    private View vipPersonView;

    private View guardWrapper;
    private ImageView guardIcon;
    private TextView guardNicknameText;
    private TextView guardDescText;

    private Context context;

    private IMViewModel viewModel;

    private Observer<RoomEnter> enterObserver = new Observer<RoomEnter>() {
        @Override
        public void onChanged(@Nullable RoomEnter data) {
            handleEnter(data);
        }

        public void handleEnter(@Nullable RoomEnter data) {
            AppLogger.log("clll", "EnterGifLayout----", new Object[0]);
            // Checks run in order: a non-"0" enter value, then svip, then a normal or yearly guard
            // type. A null message is dropped. processQueue checks the guard type first, so a
            // guard who also has a vehicle gets the guard path.
            if (null != data && !"0".equals(data.from.enter)) {
                enqueue(data);
            } else if (null != data && data.from.svip == 1) {
                enqueue(data);
            } else if (null != data && (Guard.TYPE_NORMAL.equals(data.from.gdtype)
                    || Guard.TYPE_YEAR.equals(data.from.gdtype))) {
                enqueue(data);
            }
        }
    };

    private Observer<Guard> guardObserver = new Observer<Guard>() {
        @Override
        public void onChanged(Guard data) {
            handleGuard(data);
        }

        public void handleGuard(Guard data) {
            // Guard messages with an empty type are ignored.
            if (data != null && !TextUtils.isEmpty(data.getGdtype())) {
                enqueue(data);
            }
        }
    };

    /**
     * Handles only MSG_HIDE_CAR, which the svip path sends to end its item.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HIDE_CAR) {
                finishCurrent();
            }
        }
    };

    public EnterGifLayout(Context context) {
        this(context, null);
    }

    public EnterGifLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnterGifLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Kept for the dip-to-pixel conversion in setTopMargin.
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        viewModel = ViewModelHelper.getViewModel((FragmentActivity) context, IMViewModel.class);

        inflate(context, R.layout.pl_stream_layout_enter_gif, this);
        setVisibility(GONE);
        bindViews(context);
    }

    /**
     * Both views are owned outside this layout. The gift methods call them without null checks,
     * while stopGift and resumeGift do nothing until giftView is set.
     */
    public void setViews(CanvasTextureView giftView, EnterRoomForegroundView foregroundView) {
        this.giftView = giftView;
        this.foregroundView = foregroundView;
    }

    private void bindViews(Context context) {
        vehicleLayout = findViewById(R.id.rl_user_info_vehicle);

        carLayout = findViewById(R.id.enterBannerCarLayout);
        carImage = findViewById(R.id.enterBannerCarImg);
        carNameText = findViewById(R.id.enterBannerCarTxtName);

        svipLayout = findViewById(R.id.enterBannerSvipLayout);
        svipImage = findViewById(R.id.image_show_svip);

        vehicleNameText = findViewById(R.id.tv_user_name_vehicle);
        vipPersonView = findViewById(R.id.rl_vip_person_in_vehicle);

        guardWrapper = findViewById(R.id.guard_wrapper);
        guardIcon = findViewById(R.id.icon_guard);
        guardNicknameText = findViewById(R.id.guard_nickname);
        guardDescText = findViewById(R.id.guard_desc);
    }

    public void enqueue(BaseRoomMessage data) {
        if (messageQueue == null) messageQueue = new LinkedBlockingQueue<>();
        messageQueue.offer(data);
        // Calling processQueue after each offer starts the item at once when idle; while busy, the
        // message stays queued until the current item finishes.
        processQueue();
    }

    private void processQueue() {
        if (!busy && messageQueue.size() > 0) {
            busy = true;
            BaseRoomMessage data = messageQueue.poll();
            if (data != null) {
                if (data instanceof RoomEnter) {
                    RoomEnter enterRoom = (RoomEnter)data;
                    // Guard entrants take priority over vehicle and svip entrants.
                    if (Guard.TYPE_NORMAL.equals(enterRoom.from.gdtype)
                            || Guard.TYPE_YEAR.equals(enterRoom.from.gdtype)) {
                        showGuardEnter(enterRoom);
                        playEnterGift(enterRoom);
                    } else if (!"0".equals(enterRoom.from.enter)) {
                        setData(enterRoom);
                        // The vehicle row sits 2 dp from the top for vehicle entries and 87 dp for
                        // svip entries, converted to pixels in setTopMargin.
                        setTopMargin(2);
                        playEnterGift(enterRoom);
                    } else if (enterRoom.from.svip == 1) {
                        setData(enterRoom);
                        setTopMargin(87);
                        playCarSvipAnimation();
                    }
                } else if (data instanceof Guard){
                    Guard guardRoom = (Guard) data;
                    playGuardGift(guardRoom);
                }
            }
        }
    }

    /**
     * Fills the guard banner by type and fades it from alpha 0 to 1 over 500 ms. processQueue then
     * calls playEnterGift, whose guard branch keeps guardWrapper visible while the gift plays.
     */
    private void showGuardEnter(RoomEnter data) {
        setVisibility(VISIBLE);
        vipPersonView.setVisibility(GONE);
        guardNicknameText.setText(data.from.nick);
        if (Guard.TYPE_NORMAL.equals(data.from.gdtype)) {
            guardIcon.setImageResource(R.drawable.ic_guard_normal);
            guardWrapper.setBackgroundResource(R.drawable.bg_guard_normal_enter);
            guardDescText.setText(R.string.enter_guard_normal);
        } else if (Guard.TYPE_YEAR.equals(data.from.gdtype)) {
            guardIcon.setImageResource(R.drawable.ic_guard_best);
            guardWrapper.setBackgroundResource(R.drawable.bg_guard_best_enter);
            guardDescText.setText(R.string.enter_guard_best);
        }
        guardWrapper.setVisibility(View.VISIBLE);
        guardWrapper.setAlpha(0f);
        guardWrapper.animate()
                .alpha(1f)
                .setDuration(500)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
    }

    //开通守护时播放守护礼物
    public void playGuardGift(final Guard data) {
        final RoomGift roomGift = new RoomGift();
        // The gift id is "buyguard" followed by the guard type, so each guard type selects its own
        // purchase animation.
        roomGift.giftid = "buyguard" + data.getGdtype();
        giftView.play(roomGift, 1, new GiftAnimationListener() {
            @Override
            public void onAnimationStart(RoomGift gift) {
                // Hides every banner part, so only the gift animation and the avatar foreground
                // are shown for a purchase.
                vipPersonView.setVisibility(GONE);
                vehicleLayout.setVisibility(GONE);
                svipImage.setVisibility(GONE);
                carLayout.setVisibility(GONE);
                svipLayout.setVisibility(GONE);
                guardWrapper.setVisibility(GONE);
                setVisibility(VISIBLE);
                foregroundView.show(data.from.avatar);
            }

            @Override
            public void onAnimationEnd(String error) {
                // Runs whatever the error string holds, so a failed animation still releases busy
                // and moves the queue on.
                foregroundView.hide();
                setVisibility(GONE);
                busy = false;
                processQueue();
            }
        });
    }

    public void playEnterGift(final RoomEnter data) {
        final RoomGift roomGift = new RoomGift();
        final int giftType;

        // For a yearly guard, giftid is the gdtype and giftType is 1. For an enter value of "12",
        // giftid becomes "12" and giftType is 2. For giftType 0, giftid stays unset and
        // onAnimationStart changes no views.
        if (Guard.TYPE_YEAR.equals(data.from.gdtype) || Guard.TYPE_NORMAL.equals(data.from.gdtype)) {
            roomGift.giftid = data.from.gdtype;
            giftType = 1;
        } else if (!TextUtils.isEmpty(data.from.enter) && !"0".equals(data.from.enter)) {
            roomGift.giftid = data.from.enter;
            giftType = 2;
        } else {
            giftType = 0;
        }

        giftView.play(roomGift, 1, new GiftAnimationListener() {
            @Override
            public void onAnimationStart(RoomGift gift) {
                if (giftType == 1) {
                    // The guard layout: the person row and guard banner show, the vehicle parts
                    // stay hidden, and the avatar foreground appears.
                    vipPersonView.setVisibility(VISIBLE);
                    vehicleLayout.setVisibility(GONE);
                    svipImage.setVisibility(GONE);
                    carLayout.setVisibility(GONE);
                    svipLayout.setVisibility(GONE);
                    guardWrapper.setVisibility(VISIBLE);
                    setVisibility(VISIBLE);
                    foregroundView.show(data.from.avatar);
                } else if (giftType == 2) {
                    // The vehicle layout: the person row, the vehicle row with the car text and
                    // the enter background show, with no foreground avatar.
                    vipPersonView.setVisibility(VISIBLE);
                    vehicleLayout.setVisibility(VISIBLE);
                    svipImage.setVisibility(GONE);
                    carLayout.setVisibility(VISIBLE);
                    svipLayout.setVisibility(GONE);
                    guardWrapper.setVisibility(GONE);
                    vehicleLayout.setBackgroundResource(R.drawable.enter_bg);
                    setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(String error) {
                // Hides the foreground for every gift type, then frees busy and pulls the next
                // message.
                foregroundView.hide();
                setVisibility(GONE);
                busy = false;
                processQueue();
            }
        });
    }

    /**
     * The first Runnable given to AnimationHelper.playFrameAnimation lays out the svip car views.
     * The second posts MSG_HIDE_CAR 2000 ms later, and that message is the only thing that clears
     * busy on this path.
     */
    public void playCarSvipAnimation() {
        int resId = R.drawable.anim_car_svip;
        AnimationHelper.playFrameAnimation(resId, svipImage, new Runnable() {
            @Override
            public void run() {

                vipPersonView.setVisibility(VISIBLE);

                vehicleLayout.setVisibility(VISIBLE);

                svipImage.setVisibility(VISIBLE);

                carLayout.setVisibility(GONE);

                guardWrapper.setVisibility(GONE);

                svipLayout.setVisibility(VISIBLE);

                vehicleLayout.setBackgroundResource(R.drawable.svip_in_room);

                setVisibility(VISIBLE);

            }
        }, new Runnable() {
            @Override
            public void run() {
                if (handler != null) handler.sendEmptyMessageDelayed(MSG_HIDE_CAR, 2000);
            }
        });
    }

    /**
     * Shared end step: hide, release busy, then start the next queued message if there is one.
     */
    public void finishCurrent() {
        setVisibility(GONE);
        busy = false;
        processQueue();
    }

    public void setData(RoomEnter data) {
        Integer yellow = Color.YELLOW;
        // The nick plus two spaces is truncated through DisplayUtils.truncate with a limit of 10,
        // after a leading space, and is shown in yellow.
        TextSpan nickBuilder = new TextSpan().text(" "+ DisplayUtils.truncate(data.from.nick+"  ", 10)).color(yellow);
        //未播放放座驾的动画直接进场提示内容
        if (!"0".equals(data.from.enter)) {
            // Vehicle entries write the nick and the localized car name into carNameText. Others
            // write the nick and the generic join text into vehicleNameText.
            updateBadge(data);
            GiftListModel.DataBean gift =  UserSessionManager.getInstance().getSessionInitializer().getGift(data.from.enter);
            // If the session's gift list has no usable entry for this enter id, carNameText keeps
            // its previous text, but the badge is already updated.
            if (null == gift || null == gift.id) return;
            TextSpan carBuilder = new TextSpan().text(getResources().getString(R.string.live_car_enter, GiftInfoHelper.getLocalizedGiftName(gift.id))).color(Integer.valueOf(Color.WHITE));
            TextSpanHelper.setSpans(carNameText,nickBuilder,carBuilder);
        } else {
            TextSpan enterBuilder = new TextSpan().text(getResources().getString(R.string.into_room_new_one)).color(yellow);
            TextSpanHelper.setSpans(vehicleNameText,nickBuilder,enterBuilder);
        }
    }

    /**
     * 更新用户badge
     */
    private void updateBadge(RoomEnter user) {
        // Svip wins over vip; users with neither get no badge.
        if (1 == user.from.svip) {
            //svip
            carImage.setVisibility(VISIBLE);
            carImage.setImageResource(R.drawable.svip_icon);
        } else if (1 == user.from.vip) {
            //vip
            carImage.setVisibility(VISIBLE);
            carImage.setImageResource(R.drawable.vip_icon);
        } else {
            carImage.setVisibility(GONE);
        }
    }

    /**
     * 动态更新布局的topmargin
     */
    private void setTopMargin(int top) {
        // The cast requires vehicleLayout's parent to be a RelativeLayout, because LayoutParams
        // here is RelativeLayout's nested class.
        LayoutParams params = (LayoutParams) vehicleLayout.getLayoutParams();
        params.setMargins(0, DisplayUtils2.dipToPx(context, top), 0, 0);
        vehicleLayout.setLayoutParams(params);
    }

    /**
     * Pauses the shared gift view; resumeGift is the counterpart.
     */
    public void stopGift() {
        if (null != giftView) giftView.stopAnimation();
    }

    public void resumeGift() {
        if (null != giftView) giftView.resumeAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //进场消息
        SocketClient.getInstance().getRoom(viewModel.getRoomId()).enterMessages.addObserver(enterObserver);
        SocketClient.getInstance().getRoom(viewModel.getRoomId()).guardMessages.addObserver(guardObserver);
        SocketClient.getInstance().globalChannel.guardMessages.addObserver(guardObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Mirrors onAttachedToWindow and removes each registration from the same streams.
        SocketClient.getInstance().getRoom(viewModel.getRoomId()).enterMessages.removeObserver(enterObserver);
        SocketClient.getInstance().getRoom(viewModel.getRoomId()).guardMessages.removeObserver(guardObserver);
        SocketClient.getInstance().globalChannel.guardMessages.removeObserver(guardObserver);
        super.onDetachedFromWindow();
    }
}
