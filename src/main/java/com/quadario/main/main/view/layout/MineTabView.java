/*
 * Animates a tab icon made of a center image and two eye images that come from an inflated layout.
 * The constructors inflate the layout and look up the three images. onFinishInflate records the
 * eyes' starting translations. startAnimation builds one set that plays eight property animations
 * together, and stopAnimation cancels it. The start translations stay 0 when onFinishInflate has
 * not run, such as when the view is built in code rather than from XML.
 */
package com.quadario.main.main.view.layout;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quadario.chatlive.util.DisplayUtils2;
import com.quadario.main.R;

public class MineTabView extends RelativeLayout implements TabAnimatable {

    private ImageView leftEye;
    private ImageView rightEye;
    private ImageView centerImage;

    private AnimatorSet animatorSet;
    /**
     * Eye translations captured after inflation; each eye animation begins from these, so the
     * motion starts where the layout placed the eye.
     */
    private float leftEyeStartY, leftEyeStartX, rightEyeStartX, rightEyeStartY;

    public MineTabView(Context context) {
        this(context, null);
    }

    public MineTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.zj_libmain_layout_tab_mine, this);

        centerImage = findViewById(R.id.iv_main_center);
        leftEye = findViewById(R.id.iv_main_center_left_eye);
        rightEye = findViewById(R.id.iv_main_center_right_eye);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftEyeStartX = leftEye.getTranslationX();
        leftEyeStartY = leftEye.getTranslationY();
        rightEyeStartX = rightEye.getTranslationX();
        rightEyeStartY = rightEye.getTranslationY();
    }

    @Override
    public void startAnimation() {

        // The lookups return null if the inflated layout lacks one of the ids; in that case no
        // animation runs.
        if (centerImage == null || leftEye == null || rightEye == null) {
            return;
        }
        ObjectAnimator animator11 = ObjectAnimator.ofFloat(leftEye, "scaleY", 0f, 1f);
        ObjectAnimator animator12 = ObjectAnimator.ofFloat(rightEye, "scaleY", 0f, 1f);

        // Repeating the last keyframe makes the eye reach -4 halfway through, at 280 ms of the 560
        // ms set, and hold there for the rest.
        ObjectAnimator animator21 = ObjectAnimator.ofFloat(leftEye, "translationX", leftEyeStartX, -4f, -4f);
        ObjectAnimator animator31;
        // When DisplayUtils2 reports a width above 1080, the eyes get a larger upward shift: -14
        // instead of -11.5.
        if (DisplayUtils2.getScreenWidth(getContext()) > 1080) {
            animator31 = ObjectAnimator.ofFloat(leftEye, "translationY", leftEyeStartY, -14f, -14f);
        } else {
            animator31 = ObjectAnimator.ofFloat(leftEye, "translationY", leftEyeStartY, -11.5f, -11.5f);
        }
        ObjectAnimator animator22 = ObjectAnimator.ofFloat(rightEye, "translationX", rightEyeStartX, -4f, -4f);
        ObjectAnimator animator32;
        if (DisplayUtils2.getScreenWidth(getContext()) > 1080) {
            animator32 = ObjectAnimator.ofFloat(rightEye, "translationY", rightEyeStartY, -14f, -14f);
        } else {
            animator32 = ObjectAnimator.ofFloat(rightEye, "translationY", rightEyeStartY, -11.5f, -11.5f);
        }

        // Five equal keyframes over 560 ms give a step every 140 ms: grow to 1.15, back to 1, grow
        // to 1.1, then back to 1.
        ObjectAnimator animator41 = ObjectAnimator.ofFloat(centerImage, "scaleY", 1.0f, 1.15f, 1.0f, 1.1f, 1.0f);
        ObjectAnimator animator42 = ObjectAnimator.ofFloat(centerImage, "scaleX", 1.0f, 1.15f, 1.0f, 1.1f, 1.0f);

        animatorSet = new AnimatorSet();
        animatorSet.play(animator11).with(animator12).with(animator21)
                .with(animator31).with(animator22).with(animator32)
                .with(animator41).with(animator42);
        animatorSet.setDuration(560);
        animatorSet.start();
    }

    @Override
    public void stopAnimation() {
        // Nulling the set after cancelling makes a second stop a no-op.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }
}
