/*
 * Scales the cards of a ViewPager so the selected card stands out at 1.1 times its size while the
 * others return to normal size. It registers itself as the pager's page-change listener in the
 * constructor and looks up each card through CardPagerSource.getCardView by page index.
 * onPageScrolled pulses the first card once. onPageSelected shrinks the neighbouring card on the
 * side the user came from and enlarges the new one, remembering the new index in currentPosition.
 * setInstantAnimation lets the next selection snap the old card back with no delay, and setZoomed
 * scales the current card on its own.
 */
package com.quadario.chatlive.libcenter.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.quadario.chatlive.libcenter.grade.adapter.CardPagerSource;

/**
 * 翻页滚动监听
 */
public class ShadowTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    private ViewPager viewPager;

    private CardPagerSource cardAdapter;

    private float baseScale;

    /**
     * Cleared after the first onPageScrolled call, so the opening pulse runs at most once per
     * instance.
     */
    private boolean firstScroll = true;
    private boolean isZoomed;
    /**
     * Index of the last card enlarged by onPageSelected; it decides the swipe direction and which
     * card the instant path resets.
     */
    private int currentPosition = 0;

    /**
     * One-shot flag: onPageSelected clears it as soon as it uses it, so it affects only the next
     * selection.
     */
    private boolean instantAnimation = false;

    /**
     * True when the last selection moved to a lower index, meaning the card to shrink sits at
     * position + 1.
     */
    boolean isScaled;

    /**
     * The transformer adds itself as a listener here but does not install itself as the pager's
     * page transformer.
     */
    public ShadowTransformer(ViewPager viewPager, CardPagerSource cardAdapter) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        this.cardAdapter = cardAdapter;
    }

    /**
     * Animates only on a real change of state: turning zoom on scales the current card to 1.1 and
     * turning it off scales it back to 1, while a repeated value just stores the flag.
     */
    public void setZoomed(boolean zoomed) {
        if (isZoomed && !zoomed) {
            CardView currentCard = cardAdapter.getCardView(viewPager.getCurrentItem());

            if (currentCard != null) {
                currentCard.animate().scaleY(1f);
                currentCard.animate().scaleX(1f);
            }
        } else if (!isZoomed && zoomed) {
                CardView currentCard = cardAdapter.getCardView(viewPager.getCurrentItem());
                if (currentCard != null) {
                    currentCard.animate().scaleY(1.1f);
                    currentCard.animate().scaleX(1.1f);
                }
        }

        isZoomed = zoomed;
    }

    @Override
    public void transformPage(View view, float v) {

    }

    /**
     * Grows the card from 1 to 1.1 on both axes together over 300 ms; nothing happens if the
     * adapter has no card view for that index.
     */
    public void pulseCard(int position) {
        CardView currentCard = cardAdapter.getCardView(position);

        if (currentCard != null) {
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator x = ObjectAnimator.ofFloat(currentCard, "scaleX", 1, 1.1f);
            ObjectAnimator y = ObjectAnimator.ofFloat(currentCard, "scaleY", 1f, 1.1f);

            set.play(x).with(y);
            set.setDuration(300);
            set.start();

        }
    }

    @Override
    public void onPageScrolled(int position, float v, int i1) {
        if (firstScroll) {
            pulseCard(position);
            firstScroll = false;
        }
    }


    public void setInstantAnimation(boolean animation) {
        instantAnimation = animation;
    }

    @Override
    public void onPageSelected(int position) {
        // Example: from page 2 to page 1 the flag is true, so the other card is 2; from page 0 to
        // page 1 it is false, so the other card is 0.
        isScaled = this.currentPosition > position;
        int otherPosition = isScaled ? position + 1 : position -1;

        // Skips the whole update, currentPosition included, when either index is past the last
        // card.
        if (position <= cardAdapter.getCount() - 1 && otherPosition <= cardAdapter.getCount() - 1) {
            // Moving forward from page 0 gives -1 here, so the clamp points the shrink at card 0
            // instead.
            if (otherPosition < 0) {
                otherPosition = 0;
            }

            CardView previous = cardAdapter.getCardView(otherPosition);
            CardView current = cardAdapter.getCardView(position);

            AnimatorSet previousSet = new AnimatorSet();
            AnimatorSet currentSet = new AnimatorSet();

            if (instantAnimation) {
                // Restore the previously selected card at once, then enlarge the new one
                instantAnimation = false;
                // Uses the stored currentPosition rather than the neighbour, so a jump across
                // several pages still resets the card that was enlarged.
                CardView previousInstant = cardAdapter.getCardView(currentPosition);
                ObjectAnimator x = ObjectAnimator.ofFloat(previousInstant, "scaleX", 1.1f, 1f);
                ObjectAnimator y = ObjectAnimator.ofFloat(previousInstant, "scaleY", 1.1f, 1f);

                previousSet.play(x).with(y);
                previousSet.setDuration(0);
                previousSet.start();

                pulseCard(position);
            } else {
                if (previous != null) {
                    ObjectAnimator x = ObjectAnimator.ofFloat(previous, "scaleX", 1.1f, 1f);
                    ObjectAnimator y = ObjectAnimator.ofFloat(previous, "scaleY", 1.1f, 1f);

                    previousSet.play(x).with(y);
                    previousSet.setDuration(150);
                    previousSet.start();
                }

                if (current != null) {
                    ObjectAnimator x = ObjectAnimator.ofFloat(current, "scaleX", 1f, 1.1f);
                    ObjectAnimator y = ObjectAnimator.ofFloat(current, "scaleY", 1f, 1.1f);

                    currentSet.play(x).with(y);
                    currentSet.setDuration(150);
                    currentSet.start();
                }
            }

            // Stored only after the animations, because the direction test above must compare
            // against the old index.
            currentPosition = position;
        }
    }



    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
