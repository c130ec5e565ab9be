/*
 * Places children in rows. onMeasure and onLayout apply the same wrapping test, so the rows
 * counted while measuring match the rows later placed. The gap built in the constructor is used
 * both between children in a row and between rows. onMeasure adds up the row heights and keeps the
 * widest row; onLayout reuses each child's measured size and only works out positions. Children
 * that are GONE are skipped in both passes and take no gap.
 */
package com.quadario.main.live.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, starting a new line when the next one no longer fits, with
 * a gap between children and between lines.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Gap in pixels: 10dp converted once with the display density, e.g. 20px at density 2.0.
     */
    private final int spacing;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The cast drops any fraction: at density 1.33 this gives 13.3, then 13.
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An UNSPECIFIED width sets no limit, so every child stays on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child may be at most as wide as the content area; Math.max keeps the spec from
            // going negative when the padding exceeds the given width. Children get the parent's
            // own height spec.
            measureChild(child, MeasureSpec.makeMeasureSpec(Math.max(0, maxWidth), MeasureSpec.AT_MOST), heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // A new row starts only if the current row already holds a child, so a child wider
            // than maxWidth still gets a row of its own instead of leaving an empty one. Example:
            // maxWidth 300, spacing 20, row 200 wide, child 90: 200 + 20 + 90 = 310 > 300, so the
            // child wraps.
            if (lineWidth > 0 && lineWidth + spacing + childWidth > maxWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                // Closing a row adds its height plus the row gap; the last row is added after the
                // loop, without a gap.
                totalHeight += lineHeight + spacing;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += (lineWidth > 0 ? spacing : 0) + childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
        }
        // Fold in the last row, which the loop never closes.
        usedWidth = Math.max(usedWidth, lineWidth);
        totalHeight += lineHeight;

        // Unless the width is EXACTLY, the view is as wide as its widest row plus padding, also
        // under AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
        // resolveSize keeps the height within an AT_MOST limit and uses the given size under
        // EXACTLY.
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right edge of the content area, in this view's own coordinates.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // x already includes the gap after the previous child, so this is the same test as
            // lineWidth + spacing + childWidth > content width in onMeasure.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            // The gap is added after every child and only matters if another child follows on the
            // same row.
            x += childWidth + spacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }
}
