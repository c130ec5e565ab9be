/*
 * Adds the same horizontal margin to both sides of every RecyclerView item.
 */
package com.quadario.chatlive.base.view.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpacesItemDecoration(final int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view,
                               final RecyclerView parent, final RecyclerView.State state) {

        // Neighbours are therefore separated by twice the spacing: a spacing of 8 gives 16 px
        // between items and 8 px at each outer edge.
        outRect.right = outRect.left = spacing;

        if (parent.getChildPosition(view) == 0) {
            outRect.right = spacing;
        }
    }}
