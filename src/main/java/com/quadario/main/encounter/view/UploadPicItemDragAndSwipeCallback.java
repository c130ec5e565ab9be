/*
 * Handles drag-to-reorder and swipe gestures for a RecyclerView of CoverInfo items through
 * ItemTouchHelper, and passes each stage of a gesture on to a BaseItemDraggableAdapter. A drag
 * starts only when the touched item has a non-empty filePath or ossPath. A move is carried out
 * only between two items of the same view type that both hold such a path. Header and footer rows,
 * known by their view type, get no movement flags. At the start of a drag or swipe a view tag is
 * set, so clearView knows which end callback to send, and it then resets the tag.
 */
package com.quadario.main.encounter.view;

import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.R;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.quadario.chatlive.biz2.model.encounter.CoverInfo;

import java.util.List;

public class UploadPicItemDragAndSwipeCallback extends ItemTouchHelper.Callback {

    /**
     * These are fractions of the item size a gesture must travel before ItemTouchHelper counts it
     * as a move or a swipe; with 0.7, a swipe must cover 70% of the row's width.
     */
    private float moveThreshold = 0.1f;
    private float swipeThreshold = 0.7f;
    private BaseItemDraggableAdapter adapter;
    /**
     * Drags may go in all four directions, while swipes go only toward END.
     */
    private int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
            | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
    private int swipeFlags = ItemTouchHelper.END;

    public UploadPicItemDragAndSwipeCallback(BaseItemDraggableAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * With long-press dragging off, a drag begins only when ItemTouchHelper.startDrag is called
     * explicitly.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return adapter.isItemSwipeEnabled();
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            if (isHeaderOrFooter(viewHolder)) {
                return;
            }
            if (this.adapter == null) {
                return;
            }
            List<CoverInfo> mData=adapter.getData();
            if(mData.isEmpty()){
                return;
            }

            // The adapter position counts header rows, so the header count is subtracted to get
            // the data index; with one header, adapter position 3 maps to mData index 2.
            int position=viewHolder.getAdapterPosition()-adapter.getHeaderLayoutCount();

            String filePath=mData.get(position).filePath;
            String ossPath=mData.get(position).ossPath;
            // only items that hold a picture can be dragged
            if(!TextUtils.isEmpty(filePath)||!TextUtils.isEmpty(ossPath)){
                adapter.onItemDragStart(viewHolder);
                // The tag records that onItemDragStart was sent, so that clearView later sends
                // onItemDragEnd.
                viewHolder.itemView.setTag(R.id.BaseQuickAdapter_dragging_support, true);
            }else {
                // Returning here skips both the start callback and the tag, so clearView sends no
                // drag end for this empty slot.
                return;
            }
            super.onSelectedChanged(viewHolder, actionState);
        } else if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            if (isHeaderOrFooter(viewHolder)) {
                return;
            }
            this.adapter.onItemSwipeStart(viewHolder);
            viewHolder.itemView.setTag(R.id.BaseQuickAdapter_swiping_support, true);
            super.onSelectedChanged(viewHolder, actionState);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (isHeaderOrFooter(viewHolder)) {
            return;
        }
        // A null tag means no drag ever started on this view, so the cast is skipped and no end
        // callback is sent.
        if (viewHolder.itemView.getTag(R.id.BaseQuickAdapter_dragging_support) != null
                && (boolean) viewHolder.itemView.getTag(R.id.BaseQuickAdapter_dragging_support)) {
            adapter.onItemDragEnd(viewHolder);
            // The tag is reset so a recycled view does not send a second end callback.
            viewHolder.itemView.setTag(R.id.BaseQuickAdapter_dragging_support, false);
        }

        if (viewHolder.itemView.getTag(R.id.BaseQuickAdapter_swiping_support) != null
                && (boolean) viewHolder.itemView.getTag(R.id.BaseQuickAdapter_swiping_support)) {
            adapter.onItemSwipeClear(viewHolder);
            viewHolder.itemView.setTag(R.id.BaseQuickAdapter_swiping_support, false);
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Zero flags make header and footer rows neither draggable nor swipeable.
        if (isHeaderOrFooter(viewHolder)) {
            return makeMovementFlags(0, 0);
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning false for items of different view types refuses the swap, and ItemTouchHelper
        // then does not call onMoved.
        return source.getItemViewType() == target.getItemViewType();

    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {

        if(adapter == null){
            return;
        }
        List<CoverInfo> mData=adapter.getData();
        if(mData.isEmpty()){
            return;
        }

        // fromPos and toPos are used directly as indices into the data list.
        String fromFilePath= mData.get(fromPos).filePath;
        String fromOssPath=mData.get(fromPos).ossPath;
        String toFilePath=mData.get(toPos).filePath;
        String toOssPath=mData.get(toPos).ossPath;

        // both the source and the target item must hold a picture
        if(!TextUtils.isEmpty(toFilePath)||!TextUtils.isEmpty(toOssPath)){
            if(!TextUtils.isEmpty(fromFilePath)||!TextUtils.isEmpty(fromOssPath)){
            }else {
                return;
            }
        }else {
            return;
        }

        // The adapter is told of the move only after both the source and the target are known to
        // hold a picture.
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        adapter.onItemDragMoving(viewHolder, target);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (isHeaderOrFooter(viewHolder))
            return;
        // Header and footer rows are ignored here too; every other row is reported to the adapter
        // as swiped.
        adapter.onItemSwiped(viewHolder);
    }

    @Override
    public float getMoveThreshold(RecyclerView.ViewHolder viewHolder) {
        return moveThreshold;
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        return swipeThreshold;
    }

    /**
     * The setters change the fields, which the getters and getMovementFlags read on each call, so
     * new values apply from the next gesture on.
     */
    public void setSwipeThreshold(float swipeThreshold) {
        this.swipeThreshold = swipeThreshold;
    }

    public void setMoveThreshold(float moveThreshold) {
        this.moveThreshold = moveThreshold;
    }

    public void setDragFlags(int dragFlags) {
        this.dragFlags = dragFlags;
    }

    public void setSwipeFlags(int swipeFlags) {
        this.swipeFlags = swipeFlags;
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            if (isHeaderOrFooter(viewHolder))
                return;
            View itemView = viewHolder.itemView;
            // The clip and the shift of the origin limit drawing to the strip that the swipe has
            // uncovered; with dX = 120 on a row whose left edge is at 0, the strip runs from x 0
            // to 120, and with dX = -80 and the right edge at 500 it runs from 420 to 500.
            c.save();
            if (dX > 0) {
                c.clipRect(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + dX, itemView.getBottom());
                c.translate(itemView.getLeft(), itemView.getTop());
            } else {
                c.clipRect(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                c.translate(itemView.getRight() + dX, itemView.getTop());
            }
            adapter.onItemSwiping(c, viewHolder, dX, dY, isCurrentlyActive);
            // restore undoes the clip and the translation so that later drawing on the canvas is
            // not affected.
            c.restore();
        }
    }

    private boolean isHeaderOrFooter(RecyclerView.ViewHolder viewHolder) {
        int viewType = viewHolder.getItemViewType();
        // Rows with any of these four view types are kept out of every drag and swipe step above.
        return viewType == 273 || viewType == 546
                || viewType == 819 || viewType == 1365;
    }
}
