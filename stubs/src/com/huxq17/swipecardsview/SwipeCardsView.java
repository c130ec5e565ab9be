/* Stand-in for SwipeCardsView (com.huxq17.swipecardsview): a stack of cards from a BaseCardAdapter, swiped out to the left or right. */
package com.huxq17.swipecardsview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/** The top card follows the finger; released past a third of the width it leaves on that side. */
public class SwipeCardsView extends FrameLayout {

    public enum SlideType {
        LEFT, RIGHT
    }

    public interface CardsSlideListener {
        void onShow(int index);

        void onCardVanish(int index, SlideType type);

        void onItemClick(View cardImageView, int index);
    }

    private BaseCardAdapter adapter;
    private CardsSlideListener listener;
    private int shownIndex;
    private float downX;

    public SwipeCardsView(Context context) {
        this(context, null);
    }

    public SwipeCardsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseCardAdapter adapter) {
        this.adapter = adapter;
        notifyDatasetChanged(0);
    }

    public void setCardsSlideListener(CardsSlideListener listener) {
        this.listener = listener;
    }

    /** Rebuilds the stack starting at the card at index. */
    public void notifyDatasetChanged(int index) {
        removeAllViews();
        shownIndex = index;
        if (adapter == null) {
            return;
        }
        int end = Math.min(adapter.getCount(), index + adapter.getVisibleCardCount());
        for (int i = end - 1; i >= index; i--) {
            View card = LayoutInflater.from(getContext()).inflate(adapter.getCardLayoutId(), this, false);
            adapter.onBindData(i, card);
            final int position = i;
            card.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, position);
                    }
                }
            });
            addView(card);
        }
        if (listener != null && index < adapter.getCount()) {
            listener.onShow(index);
        }
    }

    /** Sends the top card out on the given side, as a swipe would. */
    public void slideCardOut(SlideType type) {
        if (adapter == null || shownIndex >= adapter.getCount()) {
            return;
        }
        int vanished = shownIndex;
        if (listener != null) {
            listener.onCardVanish(vanished, type);
        }
        // In this stub the top card leaves at once with no fly-out animation, and the whole stack
        // is inflated again from the next index; the library animates the card out of view.
        notifyDatasetChanged(vanished + 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > 10;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View top = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (top != null) {
                    top.setTranslationX(dx);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (top != null) {
                    top.setTranslationX(0);
                }
                if (Math.abs(dx) > getWidth() / 3f) {
                    slideCardOut(dx < 0 ? SlideType.LEFT : SlideType.RIGHT);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
