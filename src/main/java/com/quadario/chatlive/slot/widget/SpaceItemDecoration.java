/*
 * Adds uniform gaps around RecyclerView items laid out three per row. Every item gets spacing on
 * its bottom and left, except items that start a row.
 */
package com.quadario.chatlive.slot.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = outRect.bottom = spacing;
        // For example, position 4 gives 4 % 3 = 1, a middle column, so it keeps its left gap.
        int position = parent.getChildLayoutPosition(view);
        // First column of each row of three gets no left spacing
        if (position % 3 == 0) {
            outRect.left = 0;
        }
    }
}
