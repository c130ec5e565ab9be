/* Stand-in for SwipeCardsView (com.huxq17.swipecardsview): the adapter that gives a card stack its cards. */
package com.huxq17.swipecardsview;

import android.view.View;

public abstract class BaseCardAdapter<T> {

    public abstract int getCount();

    /** Layout inflated for each card. */
    public abstract int getCardLayoutId();

    /** Fills the card view for the item at position. */
    public abstract void onBindData(int position, View cardview);

    /** How many cards of the stack are shown at once. */
    public int getVisibleCardCount() {
        return 3;
    }
}
