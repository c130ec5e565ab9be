/*
 * Runs each incoming fly-chat message as a banner that slides across the screen, using two
 * reusable rows. Messages arrive from the room socket's flyChatEvent through chatObserver, which
 * is registered on attach and removed on detach. They wait in chatQueue until dispatchNext hands
 * the head of the queue to an idle row, checking barrageTwo first. playBarrage fills the row
 * through bindChatViews, measures it and starts a 15-second slide; when the slide ends, the row is
 * freed and dispatchNext runs again, so the queue drains as rows free up. The view's bottom margin
 * also follows the IM view model's forbidResult, and the casts mean the Context must be both a
 * FragmentActivity and a LifecycleOwner.
 */
package com.quadario.chatlive.base.view.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.model.config.GiftListModel;
import com.quadario.chatlive.biz2.model.im.RoomFlyChat;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.layout.VipNamePlate;
import com.quadario.chatlive.util.DisplayUtils2;
import com.quadario.libres.BadgeRes;
import com.quadario.libsocket.client.SocketClient;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.concurrent.ConcurrentLinkedQueue;

public class FlyChatLayout extends RelativeLayout {
    /**
     * Created on the first enqueueChat. dispatchNext is only reached after at least one enqueue,
     * so it never sees this as null.
     */
    private ConcurrentLinkedQueue<RoomFlyChat> chatQueue;
    /**
     * These view references are looked up again on every bindChatViews call, so they always point
     * into whichever row was bound last, not into a fixed row.
     */
    private TextView messageView;
    private TextView levelView;
    private TextView nameView;
    private RoundedImageView avatarView;
    private SimpleDraweeView tailView;
    private RelativeLayout levelBgLayout;
    private RelativeLayout barrageOne;
    private RelativeLayout barrageTwo;
    private IMViewModel imViewModel;
    private VipNamePlate vipPlate;
    /**
     * Stays null until onAttachedToWindow runs; while it is null, the forbidResult observer makes
     * no margin change.
     */
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Only the shared constant state is kept. Each bind then builds a fresh drawable with
     * newDrawable, so the two rows never hold the same Drawable instance.
     */
    private Drawable.ConstantState defaultMessageBg;
    public FlyChatLayout(@NonNull Context context) {
        this(context,null);
    }

    public FlyChatLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FlyChatLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The cast means this view can only be built with a FragmentActivity context.
        imViewModel = ViewModelHelper.getViewModel(((FragmentActivity) context),IMViewModel.class);
        // The layout must be inflated into this view before bindBarrageViews, because
        // bindBarrageViews looks up the rows by id.
        inflate(context, R.layout.pl_live_layout_flychat,this);
        bindBarrageViews(context);
    }

    private void bindBarrageViews(Context context) {
        barrageOne = findViewById(R.id.ll_barrage_one);
        barrageTwo = findViewById(R.id.ll_barrage_two);
        // The default message background is read from row one only and then reused for both rows.
        Drawable messageBg = ((TextView) barrageOne.findViewById(R.id.tv_master_room_dm_message)).getBackground();
        defaultMessageBg = messageBg == null ? null : messageBg.getConstantState();
        //该控件当前是否正在播放动画
        barrageOne.setTag(false);
        // Both tags must hold a Boolean before any chat arrives, because dispatchNext casts them
        // straight to boolean.
        barrageTwo.setTag(false);
    }

    /**
     * The observer is raw, so each value is cast to RoomFlyChat before it is queued.
     */
    Observer chatObserver = new Observer() {
        @Override
        public void onChanged(@Nullable Object roomFlyChat) {
            dispatchChat((RoomFlyChat) roomFlyChat);
        }

        public void dispatchChat(@Nullable RoomFlyChat roomFlyChat) {
            enqueueChat(roomFlyChat);
        }
    };


    /**
     * The chat is queued first and a dispatch is tried at once. If both rows are busy, the chat
     * waits until an animation end calls dispatchNext.
     */
    public void enqueueChat(@NonNull RoomFlyChat chat) {
        if(chatQueue == null){
            chatQueue = new ConcurrentLinkedQueue();
        }
        chatQueue.offer(chat);
        dispatchNext();
    }

    /**
     * At most one row is started per call. For example, three quick chats go to row two, then row
     * one, and the third waits in the queue. When either row ends, the next check again tries row
     * two first.
     */
    private void dispatchNext() {
        if (!((boolean) barrageTwo.getTag())) {
            // poll returns null on an empty queue, and the row then stays idle.
            RoomFlyChat chat = chatQueue.poll();
            if(chat == null){
                return;
            }
            playBarrage(barrageTwo, chat);
        } else if (!((boolean) barrageOne.getTag())) {
            RoomFlyChat chat = chatQueue.poll();
            if(chat == null){
                return;
            }
            playBarrage(barrageOne, chat);
        }
    }

    private void playBarrage(RelativeLayout barrage, RoomFlyChat chat) {
        // The row is bound before it is measured, so the width reflects the new name, message and
        // badges.
        bindChatViews(barrage, chat);
        float width = measureWidth(barrage);
        Animation slide = createSlideAnimation(width);
        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (barrage != null) {
                    barrage.setVisibility(View.VISIBLE);
                    barrage.setTag( true);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (barrage != null) {
                    //隐藏并复用
                    barrage.setVisibility(INVISIBLE);
                    barrage.setTag( false);
                    dispatchNext();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The row is marked busy before startAnimation, because onAnimationStart only fires once
        // the animation first draws. Without this, a chat enqueued in between would see the row as
        // idle and rebind it.
        barrage.setTag(true);
        barrage.startAnimation(slide);
    }

    private Animation createSlideAnimation(float width) {
        // Offsets are measured from the row's laid-out position. With a screen width of 1080 and a
        // row width of 600, the row moves from +1080 to -600.
        Animation slide = new TranslateAnimation(getScreenWidth(getContext()), -width, 0, 0);
        if (UserSessionManager.getInstance().getRepository().getLanguage().getValue().equals("ar")) {
            // When the language value is "ar", the offsets are mirrored: from -1080 to +600 in the
            // same example.
            slide = new TranslateAnimation(-getScreenWidth(getContext()), width, 0, 0);
        }
        // The duration is fixed whatever the width. In the example above, the row covers 1680 px
        // in 15 s, about 112 px per second, so wider rows move faster.
        slide.setDuration(15000);
        return slide;
    }


    /**
     * Fills one row with the sender's level badge, level number, message, avatar and nickname,
     * then picks the VIP plate, the message background and the tail image.
     */
    public void bindChatViews(RelativeLayout barrage, RoomFlyChat chat) {
        nameView = barrage.findViewById(R.id.tv_master_room_dm_name);
        avatarView = barrage.findViewById(R.id.iv_room_dm_headimg);
        vipPlate = barrage.findViewById(R.id.vip);
        messageView = barrage.findViewById(R.id.tv_master_room_dm_message);
        levelView = barrage.findViewById(R.id.tv_ulevel);
        levelBgLayout = barrage.findViewById(R.id.rl_ulevel_bg);
        tailView = barrage.findViewById(R.id.iv_tail);
        "ar".equals(UserSessionManager.getInstance().getRepository().getLanguage().getValue());
        levelBgLayout.setBackgroundResource(BadgeRes.getUserLevelRes(chat.from.level));
        levelView.setText(chat.from.level + "");
        messageView.setText(chat.msg);
        Glide.with(getContext()).load(chat.from.avatar).into(avatarView);
        nameView.setText(chat.from.nick);
        // svip is checked before vip, so a sender with both flags gets the svip plate and border.
        if (1 == chat.from.svip) {
            vipPlate.setVisibility(View.VISIBLE);
            avatarView.setBorderColor(Color.parseColor("#66df27f0"));
            vipPlate.setSvipState();
        } else {
            if (chat.from.vip == 1) {
                avatarView.setBorderColor(Color.parseColor("#664065ed"));
                vipPlate.setVisibility(View.VISIBLE);
                vipPlate.setVipState();
            } else {
                vipPlate.setVisibility(View.INVISIBLE);
            }
        }
        //飞屏特效
        GiftListModel.DataBean bean = com.quadario.chatlive.data.UserSessionManager.getInstance().getSessionInitializer().findGift(chat.style);
        if (bean != null && "1".equals(bean.sp)) {//富文本
            if (bean.taginfo != null) {//富文本特效背景色
                GiftListModel.DataBean.TagInfo tagInfo = bean.taginfo;
                // Guard backgrounds take precedence over the gift's tag colour.
                if (chat.from.isZhiZunGuard()) {//至尊守护
                    messageView.setBackgroundResource(R.drawable.room_chat_bg_guard_zhizun);
                } else if (chat.from.isNormalGuard()) {//普通守护
                    messageView.setBackgroundResource(R.drawable.room_chat_bg_guard_normal);
                } else {
                    // Draws a rounded rectangle filled with the tag's bgcolor, with 20 dp corners
                    // and no stroke.
                    messageView.setBackground(createBackground(tagInfo.bgcolor, "", 0, DisplayUtils2.dipToPx(getContext(), 20)));
                }

                // A gift's small resource is preferred over the tag icon. When neither exists, the
                // tail is cleared so the row's previous chat does not leave its image behind.
                if (!TextUtils.isEmpty(bean.smallres)) {//富文本特效图片
                    String path = com.quadario.chatlive.data.UserSessionManager.getInstance().getSessionInitializer().getSmallResPath(bean.id);
                    // A new loader is made for each bind, so each tail image gets its own timeout
                    // flag.
                    GiftImageLoader giftImageLoader = new GiftImageLoader();
                    giftImageLoader.loadGiftImage(path, tailView);
                } else {
                    if (!TextUtils.isEmpty(tagInfo.icon)) {
                        ImageLoader.getInstance().loadImage(tailView, R.dimen.dp_34, R.dimen.dp_29, bean.taginfo.icon);
                    } else {
                        tailView.setImageResource(0);
                    }
                }
            } else {//无富文本背景色
                tailView.setImageResource(0);
                // Without tag info, the message gets a fresh copy of the layout's default
                // background.
                messageView.setBackground(defaultMessageBg == null ? null : defaultMessageBg.newDrawable(getResources()));
            }
        } else {
            // Without the rich-text style, the background is chosen in this order: supreme guard,
            // normal guard, svip, vip, the gift's tag colour if the gift was found, and finally
            // the default.
            tailView.setImageResource(0);
            if (chat.from.isZhiZunGuard()) {//至尊守护
                messageView.setBackgroundResource(R.drawable.room_chat_bg_guard_zhizun);
            } else if (chat.from.isNormalGuard()) {//普通守护
                messageView.setBackgroundResource(R.drawable.room_chat_bg_guard_normal);
            } else if (1 == chat.from.svip) {//svip
                messageView.setBackgroundResource(R.drawable.dm_svip_bg);
            } else if (chat.from.vip == 1) {//vip
                messageView.setBackgroundResource(R.drawable.dm_vip_bg);
            } else {
                if (bean != null && bean.taginfo != null) {
                    messageView.setBackground(createBackground(bean.taginfo.bgcolor, "", 0, DisplayUtils2.dipToPx(getContext(), 20)));
                } else {
                    messageView.setBackground(defaultMessageBg == null ? null : defaultMessageBg.newDrawable(getResources()));
                }
            }
        }
    }


    /**
     * 生成drawable
     *
     * @param backgroundColor 填充色
     * @param borderColor     描边颜色
     * @param borderWidth     描边宽度
     * @param cornerRadius    圆角
     */
    public GradientDrawable createBackground(String backgroundColor, String borderColor, int borderWidth, int cornerRadius) {
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(cornerRadius);
        bg.setShape(GradientDrawable.RECTANGLE);
        try {
            bg.setColor(Color.parseColor(backgroundColor));
        } catch (Exception e) {
            bg.setColor(getResources().getColor(R.color.c_20_black));
        }
        // The callers in this class pass an empty border colour, so no stroke is ever added here.
        if (!TextUtils.isEmpty(borderColor)) {
            bg.setStroke(borderWidth, Color.parseColor(borderColor));
        }
        return bg;
    }

    /**
     * Returns the default display's width in pixels, which is used as the start offset of the
     * slide.
     */
    public static int getScreenWidth(Context context) {
        int mScreenWidth = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mScreenWidth = outMetrics.widthPixels;
        return mScreenWidth;
    }

    /**
     * UNSPECIFIED in both directions lets the row report its full content width without being
     * clipped to its parent. A null view gives 0.
     */
    public static int measureWidth(View view) {
        int width = 0;
        if (view != null) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = view.getMeasuredWidth();
        }
        return width;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The room id read here must match the one read in onDetachedFromWindow, or the observer
        // would be removed from a different room.
        SocketClient.getInstance().getRoom(imViewModel.getRoomId()).flyChatEvent.addObserver(chatObserver);
        layoutParams = (LayoutParams) getLayoutParams();
        imViewModel.forbidResult.subscribe(((LifecycleOwner) getContext()), new Observer() {
            @Override
            public void onChanged(Object o) {
                applyBottomMargin(((Boolean) o));
            }

            public void applyBottomMargin(Boolean have){
                if (layoutParams != null){
                    if (have){
                        // The layout params are read again on each change, so the margin is
                        // applied to the params the view currently holds.
                        layoutParams = (LayoutParams) getLayoutParams();
                        // When forbidResult is true, the bottom margin becomes dp_35. When it is
                        // false, the margin becomes dp_154.
                        layoutParams.bottomMargin = ((int) getResources().getDimension(R.dimen.dp_35));
                    }else{
                        layoutParams = (LayoutParams)getLayoutParams();
                        layoutParams.bottomMargin = ((int) getResources().getDimension(R.dimen.dp_154));
                    }
                    // Setting the params back is what applies the new margin to the layout.
                    setLayoutParams(layoutParams);
                }
            }
        });

    }

    @Override
    protected void onDetachedFromWindow() {
        // The observer is removed before super so that no further chats are queued once the view
        // leaves the window.
        SocketClient.getInstance().getRoom(imViewModel.getRoomId()).flyChatEvent.removeObserver(chatObserver);
        super.onDetachedFromWindow();
    }

    /**
     * The timedOut flag belongs to the instance. It turns true 15 s after the first loadGiftImage
     * call, and after that a failed load is not retried. Each retry posts another timer, which
     * only sets the same flag again.
     */
    class GiftImageLoader {
        boolean        timedOut = false;

        //加载失败重试 15s超时
        public void loadGiftImage(final String imgPath, final ImageView imageView) {
            imageView.postDelayed(new Runnable() {//15s超时
                @Override
                public void run() {
                    timedOut = true;
                }
            }, 15000);
            com.quadario.libgift.loader.GiftImageLoader.load(imgPath, imageView, null, new Runnable() {
                @Override
                public void run() {//加载失败重试
                    if (timedOut) {
                        return;
                    }
                    loadGiftImage(imgPath, imageView);
                }
            });
        }
    }
}
