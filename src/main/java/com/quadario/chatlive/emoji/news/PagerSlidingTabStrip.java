/*
 * Builds one fixed-width tab per adapter page inside a horizontal LinearLayout and keeps the
 * highlight in step with a ViewPager. setViewPager registers a page listener and builds the tabs.
 * Each later page change, from a swipe or a tab tap, goes through selectTab, which recolors every
 * tab and scrolls the strip to center the chosen one. The tabs are rebuilt only by setViewPager or
 * notifyDataSetChanged, so after the adapter's pages change the caller must also call
 * notifyDataSetChanged on the strip.
 */
package com.quadario.chatlive.emoji.news;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quadario.chatlive.util.DisplayUtils2;

/**
 * A row of tabs under a ViewPager, one per page: the page's icon when the adapter gives icons,
 * its title otherwise. A tap shows that page; the tab of the page shown is highlighted.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * An adapter that draws its pages' tabs as icons.
     */
    public interface IconTabProvider {
        /**
         * Called once per tab each time the tabs are rebuilt; the ImageView is new each time, so
         * the implementation sets its picture from scratch.
         */
        void bindTabIcon(int position, ImageView tab);
    }

    private static final int TAB_WIDTH_DP = 48;
    private static final int TAB_PADDING_DP = 8;
    private static final int SELECTED_COLOR = 0x22000000;

    private final LinearLayout tabsContainer;
    private ViewPager pager;

    /**
     * One instance is shared by whichever pager is attached, so setViewPager can remove it from
     * the old pager by identity.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The pager must not be null. The listener is removed from a previous pager first; otherwise
     * that pager's page changes would still move this strip's highlight.
     */
    public void setViewPager(ViewPager pager) {
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        // Old tabs are dropped first, so with no pager or no adapter the strip ends up empty.
        tabsContainer.removeAllViews();
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        int width = DisplayUtils2.dipToPx(getContext(), TAB_WIDTH_DP);
        int padding = DisplayUtils2.dipToPx(getContext(), TAB_PADDING_DP);
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab;
            if (adapter instanceof IconTabProvider) {
                ImageView icon = new ImageView(getContext());
                icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ((IconTabProvider) adapter).bindTabIcon(i, icon);
                tab = icon;
            } else {
                TextView title = new TextView(getContext());
                title.setText(adapter.getPageTitle(i));
                title.setGravity(android.view.Gravity.CENTER);
                tab = title;
            }
            tab.setPadding(padding, padding, padding, padding);
            // Each listener captures its own index. The tap only changes the pager's page, and the
            // highlight follows through pageListener.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Highlights the current page right away, since the pager reports no page change for the
        // page it already shows.
        selectTab(pager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setBackgroundColor(i == position ? SELECTED_COLOR : Color.TRANSPARENT);
        }
        // Skips scrolling for a position with no tab, such as the pager's 0 when the adapter has
        // no pages.
        if (position >= 0 && position < tabsContainer.getChildCount()) {
            View tab = tabsContainer.getChildAt(position);
            // The target centers the tab: with a 360 px strip and a 96 px tab at left 480, it is
            // 480 - (360 - 96) / 2 = 348. The scroll view keeps the target within its range, so
            // the first tabs, which give negative targets, end at 0.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }
}
