/*
 * A battle title banner that stays hidden until show() makes it visible and slides it across the
 * full screen width over four seconds. It slides in from the right, or from the left when the
 * session language is "ar". When the slide ends, the marquee is enabled and a 200 ms exit
 * animation hides the view again. The exit runs after a two-second delay if the marquee is not in
 * state 1 or 2; otherwise it runs at once when the marquee later reports state 0. The screen width
 * is read once, at construction.
 */
package com.quadario.chatlive.pk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;

import com.quadario.chatlive.base.view.layout.MarqueeTextListenerView;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.stream.R;

/**
 * 对战标题，阿语模式下从左侧滑入
 */
public class PkStreamTitleView extends RelativeLayout {
    /**
     * Slide-in duration in milliseconds.
     */
    private static final int SLIDE_DURATION = 4000;
    /**
     * Read once in initView and used as the slide distance, so the banner starts fully off screen.
     */
    private int screenWidth;

    private MarqueeTextListenerView marqueeView;
    public TranslateAnimation slideAnimation;
    private Animation exitAnimation;

    public PkStreamTitleView(Context context) {
        this(context, null);
    }

    public PkStreamTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PkStreamTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    @CallSuper
    public void initView(final Context context) {
        this.screenWidth = getScreenWidth();
        inflate(context, R.layout.pl_live_layout_pk_stream_title, this);
        initMarquee(context);
        exitAnimation = AnimationUtils.loadAnimation(context, R.anim.layout_ltr_out);
        exitAnimation.setDuration(200);
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void initMarquee(Context context) {
        marqueeView = findViewById(R.id.tv_room_title);
        marqueeView.setFocusable(true);
        // Keeps the banner hidden from construction until show is called.
        setVisibility(GONE);

        marqueeView.setOnScrollingStateChangedListener(new MarqueeTextListenerView.OnScrollingStateChangedListener() {
            @Override
            public void onScrollingStateChanged(byte state) {
                if (state == 0) {
                    // The same exit animation is shared with the slide-end path, which may have
                    // left a 2000 ms offset, so it is reset to 0 here.
                    exitAnimation.setStartOffset(0);
                    startAnimation(exitAnimation);
                }
            }
        });
    }

    public int getScreenWidth() {
        // Full width of the default display in pixels.
        WindowManager systemService = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        systemService.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        return screenWidth;
    }

    public void show() {
        slideIn();
    }

    private void slideIn() {
        if (getVisibility() != VISIBLE){
            setVisibility(VISIBLE);
        }

        // Arabic starts one screen width to the left (-screenWidth); other languages start one
        // screen width to the right. Both end at offset 0.
        if (((String) UserSessionManager.getInstance().getRepository().getLanguage().getValue()).equals("ar")) {
            slideAnimation = new TranslateAnimation(-screenWidth, 0, 0, 0);//从左边滑入到右边
        } else {
            slideAnimation = new TranslateAnimation(screenWidth, 0, 0, 0);//从右边滑入到左边
        }
        slideAnimation.setDuration(SLIDE_DURATION);
        slideAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // If the marquee is already in state 1 or 2, no exit is queued here and the
                // scrolling listener's state 0 triggers it instead.
                marqueeView.setMarqueeEnable(true);
                byte state = marqueeView.getState();
                if (state != 1 && state != 2) {
                    exitAnimation.setStartOffset(2000);
                    startAnimation(exitAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(slideAnimation);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops any running slide or exit animation so neither fires after detach.
        clearAnimation();
        super.onDetachedFromWindow();
    }
}
