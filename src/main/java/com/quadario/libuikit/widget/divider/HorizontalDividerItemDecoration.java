/*
 * Reserves size pixels under every row whose adapter position is not the last. It paints that gap
 * in the colour across the list's width, inside its padding.
 */
package com.quadario.libuikit.widget.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A line (or gap, with a transparent colour) of a given height under each row of a vertical list
 * but the last.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    public static class Builder {
        private final Context context;
        /**
         * Defaults are a 1-pixel gap and colour 0, which is fully transparent, so nothing is
         * painted unless colorResId is called.
         */
        private int size = 1;
        private int color = 0;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder sizeResId(int dimenRes) {
            size = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder colorResId(int colorRes) {
            color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(size, color);
        }
    }

    private final int size;
    private final Paint paint = new Paint();

    private HorizontalDividerItemDecoration(int size, int color) {
        this.size = size;
        paint.setColor(color);
    }

    private boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Without an adapter no row counts as last, so every row gets the gap.
        return adapter != null && parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, isLast(view, parent) ? 0 : size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A fully transparent colour, the default included, leaves the gap empty instead of
        // drawing it.
        if (paint.getAlpha() == 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            // The gap starts below the bottom margin, since RecyclerView places item offsets
            // outside the margins; a child bottom of 100 with margin 4 and size 2 paints from 104
            // to 106.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size, paint);
        }
    }
}
