/*
 * Draws a faint full circle and, over it, a white round-capped arc whose sweep is progress / 100
 * of a full turn. setProgress and updateProgress jump straight to a value, while
 * setProgressWithAnimation moves there over 300 ms. All three end in applyProgress, which clamps
 * the value and redraws. At most one animator runs at a time: each setter cancels the previous
 * one, and detaching from the window cancels it too.
 */
package com.quadario.libgift.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * The ring around the combo send button: an arc from the top, clockwise, as long as the progress
 * (0 to 100) says.
 */
public class GiftComboView extends View {

    private static final float MAX = 100f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private float progress;
    private ValueAnimator animator;

    public GiftComboView(Context context) {
        this(context, null);
    }

    public GiftComboView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftComboView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 3 dp converted to pixels; at density 2 the stroke is 6 px wide.
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x33FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Shows progress (0 to 100) at once, stopping a running animation.
     */
    public void setProgress(float progress) {
        if (animator != null) {
            animator.cancel();
        }
        applyProgress(progress);
    }

    /**
     * Shows progress out of max, e.g. 50 of 100 is half the ring.
     */
    public void updateProgress(float progress, int max) {
        // A max of zero or less shows 0 instead of dividing by zero; 3 of 12 becomes 25.
        setProgress(max <= 0 ? 0 : progress * MAX / max);
    }

    /**
     * Runs the ring from its current progress to progress.
     */
    public void setProgressWithAnimation(float progress) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the progress shown now, so a new run picks up where a cancelled one stopped.
        animator = ValueAnimator.ofFloat(this.progress, progress);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyProgress((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void applyProgress(float value) {
        // Clamps to 0..100, so 130 shows a full ring and -5 an empty one.
        progress = Math.max(0, Math.min(MAX, value));
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops update callbacks that would keep invalidating a view no longer on screen.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the arc's path, so insetting by half its width keeps the whole
        // ring inside the padding.
        float inset = progressPaint.getStrokeWidth() / 2;
        arcBounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(arcBounds, 0, 360, false, trackPaint);
        // 0 degrees is three o'clock and angles grow clockwise, so -90 starts at the top; progress
        // 25 sweeps 90 degrees.
        canvas.drawArc(arcBounds, -90, 360 * progress / MAX, false, progressPaint);
    }
}
