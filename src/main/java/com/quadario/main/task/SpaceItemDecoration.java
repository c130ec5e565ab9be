/*
 * Spaces the cells of the sign-in grid. Every item gets the same left, top and bottom offset, and
 * items at positions 4 and 5 also get extra start margins. It relies on the grid's span layout and
 * casts layout params, so it only works under a GridLayoutManager.
 */
package com.quadario.main.task;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.util.DisplayUtils2;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spaceSize;

    /**
     * The value is used as raw pixels, not dp; TaskCenterActivity passes 5.
     */
    public SpaceItemDecoration(int space) {
        this.spaceSize = space;

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State
            state) {

        outRect.left = spaceSize;
        outRect.bottom = spaceSize;
        outRect.top = spaceSize;
        // With the activity's 12-span lookup, positions 0–3 take 3 spans each and fill the first
        // row. Position 4 starts the second row, where cells take 4 spans. It gets a 30 dp start
        // margin and position 5 gets 15 dp, shifting that three-cell row.
        if (parent.getChildLayoutPosition(view) == 4) {
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view
                    .getLayoutParams();
            int Left = DisplayUtils2.dipToPx(parent.getContext(), 30.0F);
            lp.setMarginStart(Left);
            view.setLayoutParams(lp);
        }

        if (parent.getChildLayoutPosition(view) == 5) {
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view
                    .getLayoutParams();
            int Left = DisplayUtils2.dipToPx(parent.getContext(), 15.0F);
            lp.setMarginStart(Left);
            view.setLayoutParams(lp);
        }

    }
}
