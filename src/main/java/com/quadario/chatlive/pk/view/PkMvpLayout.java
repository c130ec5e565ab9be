/*
 * Shows the MVP's name and avatar, slides the layout in with an enter animation, and scrolls the
 * name as a marquee once the slide ends. showMvp fills the views only when the layout becomes
 * visible, but it replays the enter animation on every call. hide turns the marquee off and hides
 * the layout. An exit animation is also loaded at creation, and its end listener hides the layout.
 */
package com.quadario.chatlive.pk.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.base.view.layout.MarqueeTextListenerView;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.ViewUtils;

public class PkMvpLayout extends RelativeLayout {

    private MarqueeTextListenerView nameView;
    private SimpleDraweeView avatarView;

    /**
     * enterAnimation is rebuilt on each showMvp call, while exitAnimation is loaded once in
     * initView.
     */
    private Animation enterAnimation;
    private Animation exitAnimation;

    public PkMvpLayout(Context context) {
        super(context);
        initView(context);
    }

    public PkMvpLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PkMvpLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PkMvpLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.pl_live_layout_pk_mvp, this);

        nameView = findViewById(R.id.tv_mvp_name);
        avatarView = findViewById(R.id.iv_mvp_avatar);
        exitAnimation = AnimationUtils.loadAnimation(context, R.anim.layout_pk_ltr_out);
        // The 200 ms set here overrides the duration in the animation resource; showMvp does the
        // same with 1500 ms for the enter animation.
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
        nameView.requestFocus();
        nameView.setFocusable(true);
        nameView.setOnScrollingStateChangedListener(new MarqueeTextListenerView.OnScrollingStateChangedListener() {
            @Override
            public void onScrollingStateChanged(byte state) {
            }
        });
    }

    public void showMvp(String nickName, String portrait) {
        // A null or empty nickname hides the layout and skips the animation, whatever the portrait
        // is.
        if (TextUtils.isEmpty(nickName)) {
            setVisibility(GONE);
            return;
        }
        // Text and avatar are set only on the change to visible. A call while already shown keeps
        // the old name and avatar but still replays the animation below.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            nameView.setFocusable(true);
            nameView.setText(getContext().getString(R.string.pk_mvp_prefix_desc, nickName));
            // The portrait is loaded into the avatar at the dp_31 size, with icon_default_male
            // passed as the default drawable.
            ImageLoader.getInstance().display(
                    avatarView, R.drawable.icon_default_male
                    , R.dimen.dp_31, R.dimen.dp_31
                    , portrait);
        }

        // Cancels a still-running enter animation before a new one is loaded and started.
        if (enterAnimation != null) {
            enterAnimation.cancel();
            enterAnimation = null;
        }
        enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.layout_pk_ltr_enter);
        enterAnimation.setDuration(1500);
        enterAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The marquee starts only after the 1500 ms slide has finished.
                nameView.setMarqueeEnable(true);
                nameView.getState();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(enterAnimation);
    }

    public void hide() {
        // The marquee is switched off before hiding, so the name does not keep scrolling while
        // hidden.
        nameView.setMarqueeEnable(false);
        ViewUtils.hideViews(new View[]{this});
    }

}
