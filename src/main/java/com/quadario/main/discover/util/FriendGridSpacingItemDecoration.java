/*
 * Sets each grid item's offsets from its column, splitting spacing so that the gaps between
 * columns are equal. Header rows, whose adjusted position is negative, get zero offsets. With
 * includeEdge, the outer edges and the first row's top also get the full spacing. Without it,
 * spacing goes only between items.
 */
package com.quadario.main.discover.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Even grid spacing, where positions are counted after subtracting adapter.getHeaderLayoutCount().
 */
public class FriendGridSpacingItemDecoration extends RecyclerView.ItemDecoration {


    private int spanCount;
    private int spacing;
    private boolean includeEdge;
    private BaseQuickAdapter adapter;

    public FriendGridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge , BaseQuickAdapter adapter) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With a null adapter the raw adapter position is used, so no header rows are skipped.
        int position = parent.getChildAdapterPosition(view); // item position
                if (adapter!=null){
                    position = parent.getChildAdapterPosition(view)-adapter.getHeaderLayoutCount(); }
         //header 不设置间距
        if (position < 0) {
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = 0;
            return;
        }

        int column = position % spanCount; // item column

        if (includeEdge) {
            // Example with spanCount 3 and spacing 30: the columns get left/right of 30/10, 20/20
            // and 10/30. Neighbours therefore sum to 30 (10+20), and the outer edges get 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // With the same numbers the columns get 0/20, 10/10 and 20/0. Each neighbouring pair
            // sums to 30, and each item loses 20 in total.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Only rows after the first get top spacing, so the grid has no top edge gap.
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
