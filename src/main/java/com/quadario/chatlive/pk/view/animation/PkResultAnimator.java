/*
 * Plays the view animations for a PK result: two slide-in-then-fade banners, a loading burst,
 * frame animations, and a result graphic that flies into an icon slot. Slide directions are
 * mirrored when the session language is "ar". The slide and loading methods keep their animations
 * in fields so cancelAll can stop them. The slide listeners read those fields before chaining the
 * fade, so cancelling between the two steps keeps the fade from starting. playIconTransition gives
 * AnimationHelper.play a Runnable that loads the icon and calls playFlyToTarget.
 */
package com.quadario.chatlive.pk.view.animation;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.animation.AnimationHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PkResultAnimator {
    /**
     * The two values accepted by PkDirectionDef.
     */
    public static final String LOCAL_SIDE = "local";
    public static final String REMOTE_SIDE = "remote";

    /**
     * Kept as fields for cancelAll; the slide-in listener also checks fadeOutAnimation for null
     * before starting it.
     */
    private Animation slideInAnimation;
    private Animation fadeOutAnimation;

    /**
     * Separate fields for playSlideFadeRight, so starting the right banner does not replace the
     * left banner's animations.
     */
    private Animation secondSlideAnimation;
    private Animation secondFadeAnimation;

    /**
     * Indexed by WIN, DRAW and FAIL, so the order must match those constants; iconRes below
     * follows the same order.
     */
    private int[] animationFrames = new int[]{
            R.drawable.pk_win_animation,
            R.drawable.pk_draw_animation,
            R.drawable.pk_fail_animation
    };

    private int[] iconRes = new int[]{
            R.drawable.icon_pk_win,
            R.drawable.icon_pk_draw,
            R.drawable.icon_pk_fail
    };

    public static final int WIN = 0;
    public static final int DRAW = 1;
    public static final int FAIL = 2;

    /**
     * Built in playLoadingAnimation and kept for cancelAll.
     */
    private AnimationSet scaleSet;

    public void playSlideFadeLeft(View view) {
        // With "ar" the directions reverse: the banner enters from the right and fades drifting
        // left, instead of entering from the left and drifting right.
        String lan = UserSessionManager.getInstance().getRepository().getLanguage().getValue();
        if(lan.equals("ar")){
            slideInAnimation = AnimationFactory.slideInFromRight(1200, new DecelerateInterpolator());
            fadeOutAnimation = AnimationFactory.fadeAndSlideUp(500, new DecelerateInterpolator());
        }else{
            slideInAnimation = AnimationFactory.slideInFromLeft(1200, new AccelerateInterpolator());
            fadeOutAnimation = AnimationFactory.fadeAndSlideDown(500, new DecelerateInterpolator());
        }

        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The view is made visible only as the slide starts, not when the method is
                // called.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (fadeOutAnimation != null) {
                    // Timeline: a 1200 ms slide, a 1200 ms hold from the start offset, then a 500
                    // ms fade, about 2.9 s in all.
                    fadeOutAnimation.setStartOffset(OFFSET_DURATION);
                    fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // GONE after the fade also gives up the view's layout space.
                            view.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    view.startAnimation(fadeOutAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(slideInAnimation);

    }

    public void playSlideFadeRight(View view) {
        String lan = UserSessionManager.getInstance().getRepository().getLanguage().getValue();
        // Mirrors playSlideFadeLeft: outside "ar" this banner enters from the right and drifts
        // left; with "ar" it enters from the left and drifts right.
        if(lan.equals("ar")){
            secondSlideAnimation = AnimationFactory.slideInFromLeft(1200, new AccelerateInterpolator());
            secondFadeAnimation = AnimationFactory.fadeAndSlideDown(500, new DecelerateInterpolator());
        }else{
            secondSlideAnimation = AnimationFactory.slideInFromRight(1200, new AccelerateInterpolator());
            secondFadeAnimation = AnimationFactory.fadeAndSlideUp(500, new DecelerateInterpolator());
        }
        secondSlideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (secondFadeAnimation != null) {
                    // The same 1200 ms hold before the 500 ms fade as the left banner.
                    secondFadeAnimation.setStartOffset(OFFSET_DURATION);
                    secondFadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            view.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    view.startAnimation(secondFadeAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(secondSlideAnimation);
    }

    public void playFrameAnimation(final ImageView target, final @DrawableRes int animationRes) {
        if (target == null) {
            return;
        }
        // The resource must be an animation-list drawable, or the AnimationDrawable cast throws
        // ClassCastException.
        target.setImageResource(animationRes);
        AnimationDrawable animation = (AnimationDrawable) target.getDrawable();
        animation.start();
    }

    public void playLoadingAnimation(final ImageView target) {
        AnimationHelper.play(R.drawable.pk_loading, target, new Runnable() {
            @Override
            public void run() {
                target.setVisibility(View.VISIBLE);
            }
        }, new Runnable() {
            @Override
            public void run() {
                // After an 800 ms start offset, the view fades from 1 to 0 while growing to 1.5
                // times its size around its centre over 1000 ms. It is then set GONE.
                Animation alphaAnimation = AnimationFactory.fadeAlpha(1.0f, 0.0f);
                Animation scaleAnimation = AnimationFactory.scaleFromCenter(1, 1.5f, 1, 1.5f);

                scaleSet = new AnimationSet(true);
                scaleSet.addAnimation(alphaAnimation);
                scaleSet.addAnimation(scaleAnimation);
                scaleSet.setDuration(1000);
                scaleSet.setStartOffset(800);
                scaleSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        target.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                target.startAnimation(scaleSet);
            }
        });
    }

    public void playIconTransition(final ImageView target, final ImageView source, @PkDirectionDef final String side, @PkStateDef int state) {
        if (target == null || source == null) {
            return;
        }
        // Clears the icon slot first; it stays hidden if the state has no animation.
        target.setVisibility(View.GONE);
        target.setImageResource(0);

        int animationRes = getAnimationRes(state);
        final int icon = getIconRes(state);

        // States other than WIN, DRAW and FAIL map to 0 and end here, leaving the slot empty.
        if (animationRes == 0) {
            return;
        }

        AnimationHelper.play(animationRes, source, new Runnable() {
            @Override
            public void run() {
                source.setVisibility(View.VISIBLE);
            }
        }, new Runnable() {
            @Override
            public void run() {
                target.setImageResource(icon);
                // Arguments go in as (target, source), so in playFlyToTarget this icon view is the
                // first parameter and the frame view is the one that moves.
                playFlyToTarget(target, source, side);
            }

        });
    }

    private int getAnimationRes(@PkStateDef int state) {
        int resid = 0;
        // A switch rather than direct indexing keeps out-of-range states from reading past
        // animationFrames; they yield 0.
        switch (state) {
            case WIN:
                resid = animationFrames[WIN];
                break;
            case DRAW:
                resid = animationFrames[DRAW];
                break;
            case FAIL:
                resid = animationFrames[FAIL];
                break;
            default:
                break;
        }
        return resid;
    }

    private int getIconRes(@PkStateDef int state) {
        int resid = 0;
        // Same mapping as getAnimationRes, over iconRes.
        switch (state) {
            case WIN:
                resid = iconRes[WIN];
                break;
            case DRAW:
                resid = iconRes[DRAW];
                break;
            case FAIL:
                resid = iconRes[FAIL];
                break;
            default:
                break;
        }
        return resid;
    }

    /**
     * Moves the second view from its place toward the first view's place while scaling it to the
     * first view's width, then swaps their visibility back.
     */
    public void playFlyToTarget(final ImageView source, final ImageView target, @PkDirectionDef String side) {
        float fromX = source.getX();
        float fromY = source.getY();
        float toX = target.getX();
        float toY = target.getY();

        int statusWidth = source.getMeasuredWidth();
        int destWidth = target.getMeasuredWidth();
        // widthScale is the first view's width over the animated view's width. For example, 60
        // over 120 gives 0.5, and offset is (120 - 0.5 * 120) / 2 = 30.
        float widthScale = statusWidth * 1f / destWidth;
        // shift caused by scaling the animated view around its centre
        float offset = (destWidth - widthScale * destWidth) / 2f;

        Animation scaleAnimation = AnimationFactory.scaleFromCenter(1, widthScale, 1, widthScale);
        // Pixel deltas are divided by the animated view's width because RELATIVE_TO_SELF
        // multiplies by size. With fromX 300, toX 100 and offset 30, the X delta is (300 - 100 -
        // 30) / 120, about 1.42 widths. The Y delta is also divided by the width.
        Animation transAnimation = AnimationFactory.translateRelative(0, (fromX - toX - offset)/destWidth, 0, (fromY - toY - offset)/destWidth);
        final AnimationSet set = new AnimationSet(true);
        set.addAnimation(scaleAnimation);
        set.addAnimation(transAnimation);
        set.setDuration(1000);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // At start the first view hides and the moving one shows; at the end they swap
                // back, so the first view reappears where the graphic landed.
                source.setVisibility(View.INVISIBLE);
                target.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                target.setVisibility(View.GONE);
                source.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        target.startAnimation(set);
    }

    /**
     * Plays the countdown frames for state (1 to 10) with no start or end action; values outside
     * that range throw in getCountdownRes.
     */
    public void loadIcon(ImageView target, @CountdownFrames.CountdownDef int state) {
        if (target == null) {
            return;
        }
        AnimationHelper.play(CountdownFrames.getCountdownRes(state), target, null, null);
    }

    public void cancelAll(){
        // Each animation is cancelled and its field set to null. The null makes the slide-in
        // listeners skip their fade step if a slide still reports its end.
        if(slideInAnimation != null){
            slideInAnimation.cancel();
            slideInAnimation = null;
        }
        if(fadeOutAnimation != null ){
            fadeOutAnimation.cancel();
            fadeOutAnimation = null;
        }
        if(secondSlideAnimation != null){
            secondSlideAnimation.cancel();
            secondSlideAnimation = null;
        }
        if(secondFadeAnimation != null){
            secondFadeAnimation.cancel();
            secondFadeAnimation = null;
        }
        if(scaleSet != null){
            scaleSet.cancel();
            scaleSet =null;
        }
    }

    /**
     * SOURCE retention: these annotations only let lint check side and state arguments.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({LOCAL_SIDE, REMOTE_SIDE})
    public @interface PkDirectionDef{

    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({WIN, DRAW, FAIL})
    public @interface PkStateDef{

    }

    private static final long FADE_IN_DURATION = 1200;
    private static final long FADE_OUT_DURATION = 500;
    /**
     * Start offset of both fade-outs, the time a banner rests after sliding in.
     */
    private static final long OFFSET_DURATION = 1200;
    private static final long HOLD_DURATION = 1500;
}
