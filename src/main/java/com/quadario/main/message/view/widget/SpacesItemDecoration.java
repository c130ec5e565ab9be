/*
 * Gives RecyclerView items vertical gaps scaled from one space value, so the first item, the last
 * item and all others each get their own top and bottom offsets.
 */
package com.quadario.main.message.view.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int maxPosition = state.getItemCount() -1;
        // With space 4, the first item gets top 4 and bottom 24, the last gets top 8 and bottom 0,
        // and the rest get 4 and 4. A single item takes the first branch because that test runs
        // first.
        if (parent.getChildPosition(view) == 0){
            outRect.top = space;
            outRect.bottom = space * 6;
        }
        else if (parent.getChildLayoutPosition(view)==maxPosition) {
            outRect.top = space * 2;

        }else{
            outRect.top = space;
            outRect.bottom = space;
        }

    }
}
