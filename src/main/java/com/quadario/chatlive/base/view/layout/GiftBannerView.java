/*
 * Shows incoming gift broadcasts one at a time as a banner that slides in, holds, then fades out.
 * While attached, the view observes the socket's banner-gift events and queues only gifts whose
 * recipient matches the current room. showNextGift takes the next gift only when no animation is
 * running, binds its avatar, icon and coloured text, and starts the slide. The fade's end calls
 * showNextGift again, so queued gifts play back to back. The animating flag is the only gate
 * between these steps; when the queue is empty the view hides.
 */
package com.quadario.chatlive.base.view.layout;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.model.im.broadcastgift.RoomBannerGift;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.data.core.AppCore;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.UidUtil;
import com.quadario.libsocket.client.SocketClient;
import com.quadario.libuikit.widget.ColorClickSpan;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.concurrent.ConcurrentLinkedQueue;

public class GiftBannerView extends FrameLayout {
    /**
     * Slide length in milliseconds. A full cycle per gift is 4000 slide + 3000 hold + 2000 fade =
     * 9000 ms.
     */
    private static final int DISPLAY_DURATION = 4000;
    private ViewGroup visitorContainer;
    private RoundedImageView userIcon;
    private ImageView giftIcon;
    private TextView messageText;
    private TranslateAnimation slideAnimation;
    /**
     * Created lazily on the first enqueue; showNextGift polls it and is reached only from enqueue
     * or from a fade that enqueue started.
     */
    private ConcurrentLinkedQueue<RoomBannerGift> giftQueue;
    private IMViewModel imViewModel;
    /**
     * True from the moment a gift is taken until its fade ends; while true, showNextGift leaves
     * new gifts waiting in the queue.
     */
    private boolean animating = false;
    private String giftName;
    /**
     * Measured once at construction and used as the slide's horizontal offset in pixels.
     */
    int screenWidth;

    public GiftBannerView(Context context) {
        this(context, null);
    }

    public GiftBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViewModel();
        initViews(context);
    }

    private void initViewModel() {
        // The context must be a FragmentActivity; any other context fails this cast.
        imViewModel = ViewModelHelper.getViewModel((FragmentActivity) getContext(), IMViewModel.class);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.pl_stream_layout_broadcast_gift, this);
        screenWidth = getScreenWidth();
        messageText = findViewById(R.id.tv_station_radio_msg);
        visitorContainer = findViewById(R.id.rl_visitor_in);
        userIcon = findViewById(R.id.riv_user_icon);
        giftIcon = findViewById(R.id.iv_gift_icon);
        // Stays hidden until the first gift is shown.
        setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Observes only while attached; onDetachedFromWindow removes the same observer.
        SocketClient.getInstance().roomEvents.bannerGift.addObserver(giftObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        SocketClient.getInstance().roomEvents.bannerGift.removeObserver(giftObserver);
        if (slideAnimation != null) {
            slideAnimation.cancel();
        }
        // A slide cancelled before its first frame never ends, so the flag is cleared here.
        animating = false;
        super.onDetachedFromWindow();
    }


    Observer giftObserver = new Observer() {
        @Override
        public void onChanged(@Nullable Object o) {
            // The event payload is cast to RoomBannerGift.
            handleGift((RoomBannerGift) o);
        }

        public void handleGift(@Nullable RoomBannerGift rg) {
            // The recipient uid is converted to int and checked against the current room; gifts
            // for other rooms are dropped.
            if (imViewModel.isCurrentRoom(UidUtil.toInt(rg.to.uid))) {
                enqueue(rg);
            }
        }

    };


    public void enqueue(RoomBannerGift gift) {
        if (giftQueue == null) {
            giftQueue = new ConcurrentLinkedQueue<>();
        }
        giftQueue.offer(gift);
        // If a banner is already playing, this only leaves the gift queued until the running fade
        // ends.
        showNextGift();
    }

    private void startSlideAnimation() {
        // Starts screenWidth pixels to the right and slides to rest, for example 1080 → 0 over 4
        // s. When the language is "ar", it instead goes from 0 to screenWidth.
        slideAnimation = new TranslateAnimation(screenWidth, 0.0f, 0, 0.0f);
        if(((String) UserSessionManager.getInstance().getRepository().getLanguage().getValue()).equals("ar")){
            slideAnimation = new TranslateAnimation(0.0f, screenWidth, 0, 0.0f);
        }
        slideAnimation.setDuration(DISPLAY_DURATION);
        slideAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Selecting the text lets it scroll if the layout gives it marquee ellipsizing.
                messageText.setSelected(true);
                AlphaAnimation animation1 = new AlphaAnimation(1f, 0f);
                animation1.setDuration(2000);
                animation1.setStartOffset(3000);
                // fillAfter keeps the container transparent after the fade, until the next slide
                // replaces the animation.
                animation1.setFillAfter(true);
                animation1.setAnimationListener(new AlphaAnimation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating = false;
                        // Chains to the next queued gift, or hides the view when the queue is
                        // empty.
                        showNextGift();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                visitorContainer.startAnimation(animation1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        visitorContainer.startAnimation(slideAnimation);
    }

    public int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // The width is in pixels for the display's current orientation.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }


    private void showNextGift() {
        if (!animating) {
            RoomBannerGift bannerGift = giftQueue.poll();
            if (bannerGift != null) {
                clearViews();
                bindGift(bannerGift);
                setVisibility(VISIBLE);
                // Set before the slide starts, so an enqueue that arrives during setup cannot
                // start a second banner.
                animating = true;
                startSlideAnimation();
                setOnClickListener(null);
            } else {
                animating = false;
                setVisibility(GONE);
                setOnClickListener(null);
            }
        }
    }

    private void bindGift(RoomBannerGift giftEntity) {
        // The gift's name and icon URL are both looked up by gift id from the session data.
        AppCore.GiftDisplay giftSpec = UserSessionManager.getInstance().getSessionInitializer()
                .getGift(giftEntity.giftid);
        String imgUrl = UserSessionManager.getInstance().getSessionInitializer()
                .getGiftIconUrl(giftEntity.giftid);
        giftName = giftSpec.name;
        Glide.with(getContext())
                .load(giftEntity.from.avatar)
                .apply(new RequestOptions()
                        .dontAnimate())
                .into(userIcon);
        Glide.with(getContext())
                .load(imgUrl)
                .apply(new RequestOptions()
                        .dontAnimate())
                .into(giftIcon);

        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        // Segments are padded with five spaces. Sender and recipient share one colour, while the
        // linking phrase and the gift name each get their own.
        appendColoredText(spanBuilder, giftEntity.from.nick + "     ", Color.parseColor("#ffffff"), null);
        appendColoredText(spanBuilder, getContext().getString(R.string.to_anchor) + "     ", Color.parseColor("#fadc36"), null);
        appendColoredText(spanBuilder, giftEntity.to.nick + "     ", Color.parseColor("#ffffff"), null);
        appendColoredText(spanBuilder, giftName, Color.parseColor("#ff5959"), null);
        messageText.setText(spanBuilder);

    }

    /**
     * Clearing before binding keeps the previous gift's images from showing while Glide loads the
     * new ones.
     */
    public void clearViews() {
        userIcon.setImageBitmap(null);
        giftIcon.setImageBitmap(null);
        messageText.setText("");
    }

    /**
     * Appends the text to the string builder in the specified color.
     */
    public static void appendColoredText(SpannableStringBuilder builder,
                                         CharSequence text, int color, ColorClickSpan.SpanClickListener clickListener) {
        // The span covers the whole text. Every call in this class passes a null listener, so only
        // a plain colour span is applied here.
        SpannableString ss = new SpannableString(text);
        if (clickListener != null) {
            ss.setSpan(new ColorClickSpan(color, clickListener), 0, text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ss.setSpan(new ForegroundColorSpan(color), 0, text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builder.append(ss);
    }
}
