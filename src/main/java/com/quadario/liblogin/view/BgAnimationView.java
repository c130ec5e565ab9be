/*
 * Plays an endless background slideshow of five stacked images. Each image slides sideways for
 * 3000 ms and then fades out over another 3000 ms. Listeners drive the chain: when one image's
 * slide ends, the next image starts, and the image before the one that just slid is hidden and
 * reset to translation 0 and full alpha for reuse. After the fifth step, the sequence loops back
 * to the second image while the first image fades on its own. The animation starts once, on the
 * host's ON_START event, and every step ends the chain once the hosting Activity is destroyed.
 */
package com.quadario.liblogin.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.quadario.liblogin.R;
import com.quadario.liblogin.util.DensityUtil;

public class BgAnimationView extends FrameLayout implements LifecycleObserver {

    ImageView firstBg;
    ImageView secondBg;
    ImageView thirdBg;
    ImageView fourthBg;
    ImageView fifthBg;

    /**
     * Slide distances in pixels, converted from dp in computeOffsets(). The first, third and fifth
     * images slide left by the negated value; the second and fourth slide right.
     */
    private int bg1Offset;
    private int bg2Offset;
    private int bg3Offset;
    private int bg4Offset = 0;

    /**
     * Set on the first start and never cleared, so later ON_START events do not launch a second
     * chain.
     */
    boolean animationStarted;
    public BgAnimationView(@NonNull Context context) {
        this(context, null);
    }

    public BgAnimationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BgAnimationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.bindViews();
        this.computeOffsets();
        this.registerLifecycleObserver();
    }

    private void registerLifecycleObserver() {
        // The context must be an Activity, or this cast throws. A host that is not an
        // AppCompatActivity gets no lifecycle events and would need to call startAnimation()
        // itself.
        Activity activity = ((Activity) getContext());
        if (!(activity instanceof AppCompatActivity)) {
            return;
        }
        AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
        appCompatActivity.getLifecycle().addObserver(this);
    }

    private void bindViews() {
        // attachToRoot set to true makes this FrameLayout the parent of the inflated images.
        LayoutInflater.from(getContext()).inflate(R.layout.login_bg, this, true);
        firstBg = findViewById(R.id.login_bg1);
        secondBg = findViewById(R.id.login_bg2);
        thirdBg = findViewById(R.id.login_bg3);
        fourthBg = findViewById(R.id.login_bg4);
        fifthBg = findViewById(R.id.login_bg5);
    }

    private void computeOffsets() {
        bg1Offset = DensityUtil.dp2px(getContext(), 37.0F);
        bg2Offset = DensityUtil.dp2px(getContext(), 47.0F);
        bg3Offset = DensityUtil.dp2px(getContext(), 77.0F);
        bg4Offset =  DensityUtil.dp2px(getContext(), 67.0F);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void startAnimation() {
        if (!animationStarted) {
            this.animationStarted = true;
            animateFirstBg();
        }
    }

    private void animateFirstBg() {
        AnimatorSet animatorSet = new AnimatorSet();
        float x = firstBg.getTranslationX();
        // Slides from the current translation, not from 0, so a view that has already moved
        // continues from its present position.
        ObjectAnimator o1 = ObjectAnimator.ofFloat(firstBg, "translationX", x, -bg1Offset);
        ObjectAnimator o2 = ObjectAnimator.ofFloat(firstBg, "alpha", 1, 0);
        // before() runs the fade after the slide, and setDuration applies to both, so each takes
        // 3000 ms for a 6000 ms total.
        animatorSet.play(o1).before(o2);
        animatorSet.setDuration(3000);
        animatorSet.start();
        // The listener sits on the slide alone, so the next image starts at 3000 ms while this one
        // is still fading.
        o1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Every step checks the Activity first, so the chain stops after destruction
                // instead of scheduling more animations.
                if (!((Activity)getContext()).isDestroyed()) {
                    animateSecondBg();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void animateSecondBg() {
        secondBg.setVisibility(VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        float x = secondBg.getTranslationX();
        ObjectAnimator o1 = ObjectAnimator.ofFloat(secondBg, "translationX", x, bg2Offset);
        ObjectAnimator o2 = ObjectAnimator.ofFloat(secondBg, "alpha", 1, 0);
        animatorSet.play(o1).before(o2);
        animatorSet.setDuration(3000);
        animatorSet.start();
        o1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!((Activity)getContext()).isDestroyed()) {
                    animateThirdBg();
                    // The first image is hidden before its reset, so its return to position 0 and
                    // alpha 1, run at the default duration, is not seen.
                    firstBg.setVisibility(INVISIBLE);
                    AnimatorSet animatorSet = new AnimatorSet();
                    float x = firstBg.getTranslationX();
                    ObjectAnimator o1 = ObjectAnimator.ofFloat(firstBg, "translationX", x, 0);
                    ObjectAnimator o2 = ObjectAnimator.ofFloat(firstBg, "alpha", 0, 1);
                    animatorSet.play(o1).with(o2);
                    animatorSet.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void animateThirdBg() {
        thirdBg.setVisibility(VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        float x = thirdBg.getTranslationX();
        ObjectAnimator o1 = ObjectAnimator.ofFloat(thirdBg, "translationX", x, -bg3Offset);
        ObjectAnimator o2 = ObjectAnimator.ofFloat(thirdBg, "alpha", 1, 0);
        animatorSet.play(o1).before(o2);
        animatorSet.setDuration(3000);
        animatorSet.start();
        o1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!((Activity)getContext()).isDestroyed()) {
                    animateFourthBg();
                    secondBg.setVisibility(INVISIBLE);
                    AnimatorSet animatorSet = new AnimatorSet();
                    float x = secondBg.getTranslationX();
                    ObjectAnimator o1 = ObjectAnimator.ofFloat(secondBg, "translationX", x, 0);
                    ObjectAnimator o2 = ObjectAnimator.ofFloat(secondBg, "alpha", 0, 1);
                    animatorSet.play(o1).with(o2);
                    animatorSet.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void animateFourthBg() {
        fourthBg.setVisibility(VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        float x = fourthBg.getTranslationX();
        ObjectAnimator o1 = ObjectAnimator.ofFloat(fourthBg, "translationX", x, bg4Offset);
        ObjectAnimator o2 = ObjectAnimator.ofFloat(fourthBg, "alpha", 1, 0);
        animatorSet.play(o1).before(o2);
        animatorSet.setDuration(3000);
        animatorSet.start();
        o1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!((Activity)getContext()).isDestroyed()) {
                    animateFifthBg();
                    thirdBg.setVisibility(INVISIBLE);
                    AnimatorSet animatorSet = new AnimatorSet();
                    float x = thirdBg.getTranslationX();
                    ObjectAnimator o1 = ObjectAnimator.ofFloat(thirdBg, "translationX", x, 0);
                    ObjectAnimator o2 = ObjectAnimator.ofFloat(thirdBg, "alpha", 0, 1);
                    animatorSet.play(o1).with(o2);
                    animatorSet.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void animateFifthBg() {
        fifthBg.setVisibility(VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        float x = fifthBg.getTranslationX();
        firstBg.setVisibility(INVISIBLE);
        // The fifth image slides left by the first image's distance. Meanwhile the still-invisible
        // first image moves to the same end position and regains alpha 1, ready to reappear.
        ObjectAnimator o1 = ObjectAnimator.ofFloat(fifthBg, "translationX", x, -bg1Offset);
        ObjectAnimator o2 = ObjectAnimator.ofFloat(firstBg, "translationX", x, -bg1Offset);
        ObjectAnimator o3 = ObjectAnimator.ofFloat(firstBg, "alpha", 0, 1);
        animatorSet.play(o1).with(o2).with(o3);
        animatorSet.setDuration(3000);
        animatorSet.start();
        o1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!((Activity)getContext()).isDestroyed()) {
                    // Showing the first image again, then starting its fade together with the
                    // second image, restarts the cycle from the second step. animateFirstBg() is
                    // never called again.
                    firstBg.setVisibility(VISIBLE);
                    animateFinalFade();
                    animateSecondBg();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void animateFinalFade() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Fades the first image over 1500 ms, half a normal step, while the second image is
        // already sliding.
        ObjectAnimator o1 = ObjectAnimator.ofFloat(firstBg, "alpha", 1, 0);
        animatorSet.play(o1);
        animatorSet.setDuration(1500);
        animatorSet.start();
        o1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!((Activity)getContext()).isDestroyed()) {
                    // Hides the fifth and fourth images and resets them to translation 0, so they
                    // are back in place before the cycle reaches them again. The fifth image's
                    // reset uses a bare animator with the default duration.
                    firstBg.setVisibility(INVISIBLE);
                    fifthBg.setVisibility(INVISIBLE);
                    float x = fifthBg.getTranslationX();
                    ObjectAnimator.ofFloat(fifthBg, "translationX", x, 0).start();
                    fourthBg.setVisibility(INVISIBLE);
                    AnimatorSet animatorSet = new AnimatorSet();
                    float x2 = fourthBg.getTranslationX();
                    ObjectAnimator o1 = ObjectAnimator.ofFloat(fourthBg, "translationX", x2, 0);
                    ObjectAnimator o2 = ObjectAnimator.ofFloat(fourthBg, "alpha", 0, 1);
                    animatorSet.play(o1).with(o2);
                    animatorSet.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void stopAnimation() {

    }
}
