package com.quadario.main.encounter.view.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.huxq17.swipecardsview.BaseCardAdapter;

/**
 * Stack of cards from a BaseCardAdapter (the top one last added). The top card follows the finger;
 * released past a quarter of the width it flies out on that side, otherwise it comes back. A
 * right swipe can be blocked (setCardCanSwipeOutRight(false)): the card then comes back, but the
 * swipe is still reported so the app can tell the user why. swipeOut sends the top card out as a
 * swipe would; RIGHTUNCALLBACK goes out on the right and is reported as such.
 */
public class SwipeCardsView2 extends FrameLayout {

    public enum SwipeDirection {
        LEFT, RIGHT, RIGHTUNCALLBACK
    }

    public interface CardsSlideListener {
        void onCardIndexChanged(int currentIndex);

        void onCardSwiped(int index, SwipeDirection direction);

        void onCardsEmpty();

        /**
         * moveLength: how far the top card is dragged, negative to the left, up to half the width
         * either way (a card further out is leaving the stack).
         */
        void onCardDragged(float moveLength);

        void onCardClick(View view, int pos);
    }

    private static final int FLY_DURATION = 300;

    private BaseCardAdapter adapter;
    private CardsSlideListener listener;
    private final Scroller scroller;
    private final int touchSlop;

    private int currentIndex;
    private boolean canSwipeOutRight = true;

    private View topCard;
    private float downX;
    private boolean dragging;
    private ValueAnimator flight;

    /** The side the flying card goes to, or null while it comes back. */
    private SwipeDirection flyingDirection;
    private int flyingIndex;

    public SwipeCardsView2(Context context) {
        this(context, null);
    }

    public SwipeCardsView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context, new DecelerateInterpolator());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(BaseCardAdapter adapter) {
        this.adapter = adapter;
        refreshCards(0);
    }

    public void setCardsSlideListener(CardsSlideListener listener) {
        this.listener = listener;
    }

    public void setCardCanSwipeOutRight(boolean canSwipeOutRight) {
        this.canSwipeOutRight = canSwipeOutRight;
    }

    public Scroller getScroller() {
        return scroller;
    }

    /**
     * Rebuilds the stack starting at the card at index.
     */
    public void refreshCards(int index) {
        if (flight != null) {
            flight.cancel();
            flight = null;
        }
        scroller.forceFinished(true);
        flyingDirection = null;
        removeAllViews();
        topCard = null;
        currentIndex = index;
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        int end = Math.min(count, index + adapter.getVisibleCardCount());
        for (int i = end - 1; i >= index; i--) {
            View card = LayoutInflater.from(getContext()).inflate(adapter.getCardLayoutId(), this, false);
            adapter.onBindData(i, card);
            final int position = i;
            card.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCardClick(v, position);
                    }
                }
            });
            addView(card);
        }
        if (getChildCount() > 0) {
            topCard = getChildAt(getChildCount() - 1);
            if (listener != null) {
                listener.onCardIndexChanged(index);
            }
        } else if (listener != null) {
            listener.onCardIndexChanged(index);
            listener.onCardsEmpty();
        }
    }

    /**
     * Sends the top card out, as a swipe to that side would.
     */
    public void swipeOut(SwipeDirection direction) {
        if (topCard == null || !scroller.isFinished()) {
            return;
        }
        release(direction);
    }

    /**
     * Brings the top card in from the left, as after undoing a left swipe.
     */
    public void performGetBack() {
        if (topCard == null) {
            return;
        }
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        topCard.setTranslationX(-width);
        flyingDirection = null;
        scroller.startScroll(-width, 0, width, 0, FLY_DURATION);
        startFlight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (topCard != null && scroller.isFinished() && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (topCard == null || !scroller.isFinished()) {
            return false;
        }
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                moveTopCard(dx);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && Math.abs(dx) > getWidth() / 4f) {
                    release(dx < 0 ? SwipeDirection.LEFT : SwipeDirection.RIGHT);
                } else {
                    release(null);
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void moveTopCard(float dx) {
        topCard.setTranslationX(dx);
        topCard.setRotation(getWidth() > 0 ? 10f * dx / getWidth() : 0);
        if (listener != null) {
            listener.onCardDragged(Math.max(-getWidth() / 2f, Math.min(getWidth() / 2f, dx)));
        }
    }

    /**
     * Starts the top card's flight out on direction's side, or back to its place when direction is
     * null (or a blocked right swipe).
     */
    private void release(SwipeDirection direction) {
        int from = (int) topCard.getTranslationX();
        if (direction == SwipeDirection.RIGHT && !canSwipeOutRight) {
            if (listener != null) {
                listener.onCardSwiped(currentIndex, SwipeDirection.RIGHT);
            }
            direction = null;
        }
        flyingDirection = direction;
        flyingIndex = currentIndex;
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int to;
        if (direction == null) {
            to = 0;
        } else if (direction == SwipeDirection.LEFT) {
            to = (int) (-width * 1.5f);
        } else {
            to = (int) (width * 1.5f);
        }
        scroller.startScroll(from, 0, to - from, 0, FLY_DURATION);
        startFlight();
    }

    /**
     * Moves the top card along the scroller, frame by frame, until the flight ends.
     */
    private void startFlight() {
        if (flight != null) {
            flight.cancel();
        }
        flight = ValueAnimator.ofFloat(0f, 1f);
        flight.setDuration(FLY_DURATION);
        flight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (topCard != null && scroller.computeScrollOffset()) {
                    moveTopCard(scroller.getCurrX());
                }
            }
        });
        flight.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled || topCard == null) {
                    return;
                }
                scroller.forceFinished(true);
                moveTopCard(scroller.getFinalX());
                onFlightEnd();
            }
        });
        flight.start();
    }

    private void onFlightEnd() {
        SwipeDirection direction = flyingDirection;
        flyingDirection = null;
        if (direction == null) {
            topCard.setTranslationX(0);
            topCard.setRotation(0);
            if (listener != null) {
                listener.onCardDragged(0);
            }
            return;
        }
        if (listener != null) {
            listener.onCardDragged(0);
            listener.onCardSwiped(flyingIndex, direction);
        }
        refreshCards(flyingIndex + 1);
    }
}
