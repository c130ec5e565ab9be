/*
 * Keeps the scroll position as one pixel offset along the scroll axis, clamped to 0..maxOffset;
 * the other offset stays 0. itemRect places each item from its position alone in a virtual strip
 * of pages. fill scraps all children, then adds back only the items whose rect meets the visible
 * window, checking just the page under the offset and the next one. Layout and scrolls both go
 * through fill. Layout and an idle scroll state report the page count and current page to the
 * listener, but only when they change. The package-level getters expose page geometry to code in
 * this package.
 */
package com.quadario.libgift.widget;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays items out in pages of rows x columns, filled row by row, the pages side by side
 * (HORIZONTAL) or one under the other (VERTICAL). Each item gets an equal share of the page. A
 * PagerGridSnapHelper makes a scroll stop on a whole page; the PageListener hears the number of
 * pages and the page that comes to rest.
 */
public class PagerGridLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    private final int rows;
    private final int columns;
    private final int orientation;
    /**
     * Items per page; 2 rows by 4 columns gives 8.
     */
    private final int onePageSize;

    /**
     * Pixels scrolled from the start of the first page; the offset not on the scroll axis stays 0.
     */
    private int offsetX;
    private int offsetY;
    /**
     * -1 matches no real count or index, so the first layout always notifies the listener.
     */
    private int pageCount = -1;
    private int pageIndex = -1;
    private PageListener pageListener;

    private final Rect decorInsets = new Rect();

    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        // Raised to at least 1 so onePageSize is never zero and the divisions and modulos below
        // cannot fail.
        this.rows = Math.max(1, rows);
        this.columns = Math.max(1, columns);
        this.orientation = orientation;
        this.onePageSize = this.rows * this.columns;
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int pageHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int pageLength() {
        return orientation == HORIZONTAL ? pageWidth() : pageHeight();
    }

    private int offset() {
        return orientation == HORIZONTAL ? offsetX : offsetY;
    }

    private int computePageCount() {
        // Rounds up: 17 items at 8 per page gives (17 + 7) / 8 = 3 pages.
        return (getItemCount() + onePageSize - 1) / onePageSize;
    }

    private int maxOffset() {
        // The start of the last page: 3 pages of 1000 px allow an offset of at most 2000; no items
        // allow 0.
        return Math.max(0, computePageCount() - 1) * pageLength();
    }

    /**
     * The page nearest to the current scroll position.
     */
    int getCurrentPageIndex() {
        int length = pageLength();
        // Rounds to the nearest page: with 1000 px pages, offset 1499 gives page 1 and 1500 gives
        // page 2; an unmeasured length gives 0.
        return length <= 0 ? 0 : (offset() + length / 2) / length;
    }

    /**
     * The page whose start is at or before the current scroll position.
     */
    int getStartPageIndex() {
        int length = pageLength();
        // Truncates, so offset 1999 with 1000 px pages is still page 1.
        return length <= 0 ? 0 : offset() / length;
    }

    int getPageCount() {
        // Reports the -1 start value as 0.
        return Math.max(0, pageCount);
    }

    int getOnePageSize() {
        return onePageSize;
    }

    /**
     * How far to scroll (x, y) so that the page holding position starts at the edge.
     */
    int[] getSnapOffset(int position) {
        // Position 10 at 8 per page is page 1; with 1000 px pages and offsetX 300 the result is
        // 700, and a negative result means scrolling back.
        int page = position / onePageSize;
        int[] out = new int[2];
        if (orientation == HORIZONTAL) {
            out[0] = page * pageWidth() - offsetX;
        } else {
            out[1] = page * pageHeight() - offsetY;
        }
        return out;
    }

    /**
     * The first item of the nearest page, if it is laid out.
     */
    View findSnapView() {
        if (getChildCount() == 0) {
            return null;
        }
        // The nearest page's first item may not be attached when only part of that page is
        // visible, so the first child is used instead.
        View view = findViewByPosition(getCurrentPageIndex() * onePageSize);
        return view != null ? view : getChildAt(0);
    }

    private Rect itemRect(int position) {
        // Integer division: 1000 px over 3 columns gives 333 px cells, and the leftover pixel
        // stays empty at the far edge.
        int itemWidth = pageWidth() / columns;
        int itemHeight = pageHeight() / rows;
        int page = position / onePageSize;
        // Position 13 with 2 rows of 4 columns: page 1, index 5 in the page, row 1, column 1. The
        // rect is in strip coordinates, without padding.
        int inPage = position % onePageSize;
        int row = inPage / columns;
        int column = inPage % columns;
        int left = column * itemWidth;
        int top = row * itemHeight;
        if (orientation == HORIZONTAL) {
            left += page * pageWidth();
        } else {
            top += page * pageHeight();
        }
        return new Rect(left, top, left + itemWidth, top + itemHeight);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The pre-layout pass does nothing, so no predictive item animations are run.
        if (state.isPreLayout()) {
            return;
        }
        if (getItemCount() == 0) {
            // An empty adapter drops every view, rewinds to the start and reports 0 pages; the
            // page index is left as it was.
            removeAndRecycleAllViews(recycler);
            offsetX = 0;
            offsetY = 0;
            setPageCount(0);
            return;
        }
        // Data may have shrunk: stay within the last page.
        if (orientation == HORIZONTAL) {
            offsetX = Math.min(offsetX, maxOffset());
        } else {
            offsetY = Math.min(offsetY, maxOffset());
        }
        fill(recycler);
        setPageCount(computePageCount());
        setPageIndex(getCurrentPageIndex());
    }

    private void fill(RecyclerView.Recycler recycler) {
        // Every child goes to scrap first; views asked for again below come back out of scrap, and
        // the rest are recycled after the loop.
        detachAndScrapAttachedViews(recycler);
        // Before the view has been measured, the page has no size and nothing is laid out.
        if (pageWidth() <= 0 || pageHeight() <= 0) {
            return;
        }
        Rect window = new Rect(offsetX, offsetY, offsetX + pageWidth(), offsetY + pageHeight());
        int firstPage = getStartPageIndex();
        int start = firstPage * onePageSize;
        // A window one page long can overlap only the page it starts in and the next one.
        int end = Math.min(getItemCount(), (firstPage + 2) * onePageSize);
        for (int position = start; position < end; position++) {
            Rect rect = itemRect(position);
            if (!Rect.intersects(window, rect)) {
                continue;
            }
            View child = recycler.getViewForPosition(position);
            addView(child);
            calculateItemDecorationsForChild(child, decorInsets);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The child is measured to its cell minus decoration insets and margins, never below
            // zero, so it fills the cell exactly.
            int width = Math.max(0, rect.width() - decorInsets.left - decorInsets.right - lp.leftMargin - lp.rightMargin);
            int height = Math.max(0, rect.height() - decorInsets.top - decorInsets.bottom - lp.topMargin - lp.bottomMargin);
            child.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            // Converts strip coordinates to view coordinates: subtract the scroll offset, then add
            // the padding.
            int left = rect.left - offsetX + getPaddingLeft();
            int top = rect.top - offsetY + getPaddingTop();
            layoutDecoratedWithMargins(child, left, top, left + rect.width(), top + rect.height());
        }
        // Copied because removing a view changes the scrap list while the loop runs over it.
        List<RecyclerView.ViewHolder> scrap = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrap) {
            removeAndRecycleView(holder.itemView, recycler);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Clamps at both ends: at offset 0 a dx of -50 consumes 0, which tells RecyclerView the
        // edge was reached.
        int target = Math.max(0, Math.min(maxOffset(), offsetX + dx));
        int consumed = target - offsetX;
        offsetX = target;
        fill(recycler);
        return consumed;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(maxOffset(), offsetY + dy));
        int consumed = target - offsetY;
        offsetY = target;
        fill(recycler);
        return consumed;
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // The page is reported only once scrolling settles, not on every frame of a drag or
            // fling.
            setPageIndex(getCurrentPageIndex());
        }
    }

    @Override
    public void scrollToPosition(int position) {
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        // Jumps to the start of the page holding position; position 9 at 8 per page gives 1 × page
        // length. The layout that follows clamps the offset if needed.
        int pageStart = position / onePageSize * pageLength();
        if (orientation == HORIZONTAL) {
            offsetX = pageStart;
        } else {
            offsetY = pageStart;
        }
        requestLayout();
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        int[] distance = getSnapOffset(targetPosition);
        // Only the direction is used: each axis becomes -1, 0 or 1.
        return new PointF(Integer.signum(distance[0]), Integer.signum(distance[1]));
    }

    private void setPageCount(int count) {
        // An unchanged count is not reported again; setPageIndex below works the same way.
        if (count == pageCount) {
            return;
        }
        pageCount = count;
        if (pageListener != null) {
            pageListener.onPageSizeChanged(count);
        }
    }

    private void setPageIndex(int index) {
        if (index == pageIndex) {
            return;
        }
        pageIndex = index;
        if (pageListener != null) {
            pageListener.onPageSelect(index);
        }
    }

    public interface PageListener {
        /**
         * The number of pages changed.
         */
        void onPageSizeChanged(int pageSize);

        /**
         * The page at pageIndex came to rest.
         */
        void onPageSelect(int pageIndex);
    }
}
