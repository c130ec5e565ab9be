package com.quadario.chatlive.pk.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

/**
 * A ring that fills clockwise from the top to a value out of maxNum, with an animation. While it
 * runs, the listener names the text of the bound TextView and may restyle the ring's paint.
 */
public class CircleBarView extends View {

    public interface AnimationListener {
        /**
         * The text for progress, the value reached so far, between minText (0) and maxText.
         */
        String getText(float progress, float minText, float maxText);

        /**
         * Lets the listener change the paint of the filled arc before it is drawn.
         */
        void onDraw(Paint paint, float textSize, float progress, float maxText);
    }

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float maxNum = 100f;
    private float progress = 0f;
    private TextView textView;
    private AnimationListener listener;
    private ValueAnimator animator;

    public CircleBarView(Context context) {
        this(context, null);
    }

    public CircleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 6 * context.getResources().getDisplayMetrics().density;
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(stroke);
        backPaint.setColor(0x33FFFFFF);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(stroke);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(Color.parseColor("#FF4C8B"));
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setMaxNum(float maxNum) {
        this.maxNum = maxNum;
    }

    public void setOnAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    /**
     * Fills from empty to value (out of maxNum) in duration ms.
     */
    public void animateTo(float value, int duration) {
        if (animator != null) {
            animator.cancel();
        }
        float target = Math.max(0f, Math.min(value, maxNum));
        animator = ValueAnimator.ofFloat(0f, target);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                if (textView != null && listener != null) {
                    textView.setText(listener.getText(progress, 0f, maxNum));
                }
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = barPaint.getStrokeWidth() / 2;
        bounds.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(bounds, 0, 360, false, backPaint);
        if (listener != null) {
            listener.onDraw(barPaint, textView != null ? textView.getTextSize() : 0f, progress, maxNum);
        }
        float sweep = maxNum > 0 ? 360f * progress / maxNum : 0f;
        canvas.drawArc(bounds, -90, sweep, false, barPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
