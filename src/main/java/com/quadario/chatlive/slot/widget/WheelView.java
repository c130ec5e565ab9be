/*
 * Draws a reel of the adapter's symbols as a vertical strip whose middle row shows the float
 * position. A ValueAnimator rewrites position and redraws on each frame. setCurrentItem places or
 * animates to an index without telling listeners. scroll calls every listener's resetWheel, spins
 * by a count of symbols, and calls onWheelStopped only if the spin runs to its end. At each
 * animation end, position is rounded and wrapped into 0..count-1, so the next move starts from a
 * whole index.
 */
package com.quadario.chatlive.slot.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.quadario.chatlive.slot.WheelStateListener;
import com.quadario.chatlive.slot.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A slot machine reel: the adapter's symbols in a vertical column, the current one in the middle.
 * scroll spins it by a number of symbols; a cyclic reel wraps around its ends.
 */
public class WheelView extends View {

    private WheelAdapter adapter;
    /**
     * This is the number of rows fitted into the view height. setVisibleItems keeps it at least 1,
     * so the row-height division in onDraw never divides by zero.
     */
    private int visibleItems = 3;
    private boolean cyclic = false;
    private boolean drawShadows = true;
    private final List<WheelStateListener> listeners = new ArrayList<>();
    private final Paint shadowPaint = new Paint();

    /** The symbol at the middle, with a fraction while moving. */
    private float position = 0f;
    /**
     * Holds the running animation, or null when none is running. stopAnimation cancels and clears
     * it before each new one starts.
     */
    private ValueAnimator animator;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        invalidate();
    }

    public void addScrollingListener(WheelStateListener listener) {
        listeners.add(listener);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
        invalidate();
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Shows index in the middle, moving there when animated.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = itemCount();
        if (count == 0) {
            return;
        }
        // A non-cyclic reel clamps the index to 0..count-1, so 7 with five symbols becomes 4. A
        // cyclic reel keeps the index as given, and drawing wraps it.
        int target = cyclic ? index : Math.max(0, Math.min(index, count - 1));
        // Cancelling first stops two animators from writing position at once. The cancelled
        // animator's end handler still snaps position to a whole index, so the new animation
        // starts from there.
        stopAnimation();
        if (animated) {
            animateTo(target, 300, false);
        } else {
            position = target;
            invalidate();
        }
    }

    /**
     * Spins by items symbols in time ms: the listeners hear resetWheel first and onWheelStopped
     * at the end.
     */
    public void scroll(int items, int time) {
        stopAnimation();
        for (WheelStateListener listener : listeners) {
            listener.resetWheel(this);
        }
        // position + items is read after the cancel has snapped position. With five symbols, a
        // spin stopped at 2.6 snaps to 3, and scroll(10, t) then runs to 13, which ends on 13 mod
        // 5 = 3.
        animateTo(position + items, time, true);
    }

    private void animateTo(float target, long duration, final boolean notify) {
        animator = ValueAnimator.ofFloat(position, target);
        animator.setDuration(duration);
        // The decelerate interpolator makes the reel slow down as it nears the target.
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                position = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Each animator has its own flag. ValueAnimator calls onAnimationEnd after
            // onAnimationCancel, and this flag keeps a cancelled spin from reporting
            // onWheelStopped.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Snaps to the nearest whole index and wraps it into range. With five symbols,
                // ending at 13 leaves position 3, and ending at -1 leaves 4.
                position = normalize(Math.round(position));
                invalidate();
                if (notify && !cancelled) {
                    // Loops over a copy, so a listener that adds listeners inside its callback
                    // does not disturb the loop.
                    for (WheelStateListener listener : new ArrayList<>(listeners)) {
                        listener.onWheelStopped(WheelView.this);
                    }
                }
            }
        });
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private int itemCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int normalize(int index) {
        int count = itemCount();
        if (count == 0) {
            return 0;
        }
        // Java's % keeps the sign of the left operand, so count is added before a second %. For -1
        // with five symbols, -1 % 5 is -1, and (-1 + 5) % 5 is 4.
        return ((index % count) + count) % count;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = itemCount();
        if (count == 0 || getHeight() == 0) {
            return;
        }
        float itemHeight = (float) getHeight() / visibleItems;
        float centerTop = (getHeight() - itemHeight) / 2f;
        // One row beyond each edge is drawn so that partly visible rows appear while the reel
        // moves. With visibleItems 3 and position 2.5, rows 0 through 5 are drawn.
        int first = (int) Math.floor(position) - visibleItems / 2 - 1;
        int last = (int) Math.ceil(position) + visibleItems / 2 + 1;
        for (int i = first; i <= last; i++) {
            if (!cyclic && (i < 0 || i >= count)) {
                continue;
            }
            // Row i is offset from the middle slot by its distance from position, in row heights.
            // At position 2.5, row 2 sits half a row above the centre.
            float top = centerTop + (i - position) * itemHeight;
            // normalize maps indexes outside 0..count-1 back onto the symbols, which is how a
            // cyclic reel wraps.
            Drawable drawable = adapter.getItemDrawable(normalize(i));
            if (drawable == null) {
                continue;
            }
            // Each symbol is drawn as a square, as large as both the row height and the view width
            // allow, centred in its row.
            int size = (int) Math.min(itemHeight, getWidth());
            int left = (getWidth() - size) / 2;
            int itemTop = (int) (top + (itemHeight - size) / 2);
            drawable.setBounds(left, itemTop, left + size, itemTop + size);
            drawable.draw(canvas);
        }
        if (drawShadows) {
            // The top and bottom rows are darkened with gradients toward the edges. The shaders
            // are rebuilt on each draw because they depend on the current height.
            shadowPaint.setShader(new LinearGradient(0, 0, 0, itemHeight, 0xAA000000, 0x00000000, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, getWidth(), itemHeight, shadowPaint);
            shadowPaint.setShader(new LinearGradient(0, getHeight() - itemHeight, 0, getHeight(), 0x00000000, 0xAA000000, Shader.TileMode.CLAMP));
            canvas.drawRect(0, getHeight() - itemHeight, getWidth(), getHeight(), shadowPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels a running spin so it stops redrawing a detached view. Because of the cancel
        // flag, that spin never reports onWheelStopped.
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
