/*
 * Sets item offsets for a RecyclerView laid out in rows of three: every item gets half the spacing
 * on top, and its horizontal gaps depend on its column.
 */
package com.quadario.chatlive.guard.view;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GuardSpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public GuardSpacesItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = spacing / 2;

        // Column by position: with spacing 10, position 1 gets 10 on both sides, position 2 gets
        // 50 left and 0 right, and position 0 gets none.
        if ((parent.getChildLayoutPosition(view) - 1) % 3 == 0 || (parent.getChildLayoutPosition(view) + 1) % 3 == 0) {
            if ((parent.getChildLayoutPosition(view) + 1) % 3 == 0)
            {
                outRect.left = spacing + 40;
                outRect.right = 0;
            }
            else {
                outRect.right = outRect.left = spacing;
            }
            Log.d("cllll",(parent.getChildLayoutPosition(view))+"-------:");
        }else {

            outRect.left = 0;
            outRect.right = 0;
        }
    }
}
