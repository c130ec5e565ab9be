package com.quadario.libvideo.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quadario.libvideo.R;

/**
 * Trim range over the frame strip: a left and a right thumb, each dragged along the width. The
 * thumbs never cross. Drags are reported as ranges of thumb positions (pins).
 */
public class RangeSlider extends ViewGroup {

    public static final int TYPE_LEFT = 1;
    public static final int TYPE_RIGHT = 2;

    public static final int STATE_IDLE = 0;
    public static final int STATE_MOVE = 1;

    private final View leftThumb;
    private final View rightThumb;
    private final int thumbWidth;

    private OnRangeChangeListener rangeChangeListener;
    private float pixelTime;

    private View draggedThumb;
    private float lastX;
    private int leftPinIndex;
    private int rightPinIndex = -1;

    public RangeSlider(Context context) {
        this(context, null);
    }

    public RangeSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbWidth = getResources().getDimensionPixelOffset(R.dimen.pl_libvideo_range_pan_width);
        leftThumb = new View(context);
        leftThumb.setBackgroundColor(Color.WHITE);
        rightThumb = new View(context);
        rightThumb.setBackgroundColor(Color.WHITE);
        addView(leftThumb);
        addView(rightThumb);
    }

    public void setRangeChangeListener(OnRangeChangeListener listener) {
        this.rangeChangeListener = listener;
    }

    /**
     * Video time per pixel of the slider, as the frame strip computes it.
     */
    public void setPixelTime(float pixelTime) {
        this.pixelTime = pixelTime;
    }

    public View getLeftThumb() {
        return leftThumb;
    }

    public View getRightThumb() {
        return rightThumb;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        int thumbSpec = MeasureSpec.makeMeasureSpec(thumbWidth, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        leftThumb.measure(thumbSpec, heightSpec);
        rightThumb.measure(thumbSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        leftThumb.layout(0, 0, thumbWidth, height);
        rightThumb.layout(0, 0, thumbWidth, height);
        if (rightPinIndex < 0) {
            // First layout: the range covers the whole width.
            leftPinIndex = 0;
            rightPinIndex = getMaxPin();
            leftThumb.setX(0);
            rightThumb.setX(getWidth() - thumbWidth);
        }
    }

    /**
     * Pins are pixel offsets of the thumbs inside the usable width (the width less both thumbs).
     */
    private int getMaxPin() {
        return Math.max(0, getWidth() - thumbWidth * 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                if (x >= leftThumb.getX() && x <= leftThumb.getX() + thumbWidth) {
                    draggedThumb = leftThumb;
                } else if (x >= rightThumb.getX() && x <= rightThumb.getX() + thumbWidth) {
                    draggedThumb = rightThumb;
                } else {
                    draggedThumb = null;
                    return false;
                }
                lastX = x;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (rangeChangeListener != null) {
                    rangeChangeListener.onRangeStateChanged(STATE_MOVE);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggedThumb == null) {
                    return false;
                }
                int pinBefore = draggedThumb == leftThumb ? leftPinIndex : rightPinIndex;
                moveThumb(event.getX() - lastX);
                lastX += (draggedThumb == leftThumb ? leftPinIndex : rightPinIndex) - pinBefore;
                if (rangeChangeListener != null) {
                    rangeChangeListener.onRangeChanging(leftPinIndex, rightPinIndex,
                            draggedThumb == leftThumb ? TYPE_LEFT : TYPE_RIGHT);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (draggedThumb == null) {
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                if (rangeChangeListener != null) {
                    rangeChangeListener.onRangeChanged(leftPinIndex, rightPinIndex,
                            draggedThumb == leftThumb ? TYPE_LEFT : TYPE_RIGHT);
                    rangeChangeListener.onRangeStateChanged(STATE_IDLE);
                }
                draggedThumb = null;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveThumb(float dx) {
        if (draggedThumb == leftThumb) {
            leftPinIndex = (int) Math.max(0, Math.min(rightPinIndex, leftPinIndex + dx));
            leftThumb.setX(leftPinIndex);
        } else {
            rightPinIndex = (int) Math.max(leftPinIndex, Math.min(getMaxPin(), rightPinIndex + dx));
            rightThumb.setX(rightPinIndex + thumbWidth);
        }
    }

    public interface OnRangeChangeListener {
        void onRangeChanging(int leftPinIndex, int rightPinIndex, int action);

        void onRangeChanged(int leftPinIndex, int rightPinIndex, int action);

        void onRangeStateChanged(int state);
    }
}
