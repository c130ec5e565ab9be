/*
 * Snaps a RecyclerView to whole pages when its layout manager is a PagerGridLayoutManager. The
 * snap offset and the snap view come from that manager, and the fling target page is chosen here
 * from the sign of the fling. Any other layout manager gets a zero offset, no snap view and no
 * target position, so nothing snaps.
 */
package com.quadario.libgift.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Makes a RecyclerView laid out by a PagerGridLayoutManager stop on whole pages: a drag settles
 * on the nearest page, a fling moves on to the next or the previous one.
 */
public class PagerGridSnapHelper extends SnapHelper {

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        if (layoutManager instanceof PagerGridLayoutManager) {
            return ((PagerGridLayoutManager) layoutManager).getSnapOffset(layoutManager.getPosition(targetView));
        }
        // A zero offset on both axes means no further scroll for a layout manager this helper does
        // not page.
        return new int[2];
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof PagerGridLayoutManager) {
            return ((PagerGridLayoutManager) layoutManager).findSnapView();
        }
        return null;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof PagerGridLayoutManager) || layoutManager.getItemCount() == 0) {
            return RecyclerView.NO_POSITION;
        }
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        // Only the axis the manager scrolls counts. A positive velocity moves on one page from
        // getStartPageIndex, and zero or negative stays on that page.
        int velocity = manager.canScrollHorizontally() ? velocityX : velocityY;
        int page = manager.getStartPageIndex();
        if (velocity > 0) {
            page++;
        }
        // Clamped to the real pages. For example, with 3 pages of 8 items, a forward fling from
        // page 2 gives page 3, which is clamped to 2, so the target is position 16.
        page = Math.max(0, Math.min(manager.getPageCount() - 1, page));
        return page * manager.getOnePageSize();
    }
}
