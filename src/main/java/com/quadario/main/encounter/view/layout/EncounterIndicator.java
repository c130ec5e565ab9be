/*
 * Draws one bar per ViewPager page, splits the available width evenly among them, and highlights
 * the bar of the selected page. setup clears old bars and any layout listener still waiting, then
 * waits for the next global layout so the measured width is known. That layout pass builds the
 * bars and registers a page-change listener that swaps bar drawables on selection. A count of 0 or
 * 1 leaves the indicator empty.
 */
package com.quadario.main.encounter.view.layout;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.quadario.main.R;

import java.util.ArrayList;

public class EncounterIndicator extends LinearLayout {
    /**
     * Bars in page order, so a bar's index matches its page position in onPageSelected.
     */
    private ArrayList<ImageView> indicators = new ArrayList<>(2);
    /**
     * Horizontal margin per bar in pixels, matching the 10 + 10 margins set on each bar below.
     */
    private final int spacing = 20;
    /**
     * Listener added by the latest setup that has not fired yet, kept so the next setup call can
     * unregister it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener pendingLayoutListener;

    public EncounterIndicator(Context context) {
        super(context);
        init();
    }

    public EncounterIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EncounterIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setup(final ViewPager viewPager, final int count) {
        indicators.clear();
        removeAllViews();
        if (pendingLayoutListener != null) {
            // Devices before JELLY_BEAN only offer the older removeGlobalOnLayoutListener name.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                getViewTreeObserver().removeGlobalOnLayoutListener(pendingLayoutListener);
            } else {
                getViewTreeObserver().removeOnGlobalLayoutListener(pendingLayoutListener);
            }
            pendingLayoutListener = null;
        }
        if (count <= 1) return;

        getViewTreeObserver().addOnGlobalLayoutListener(pendingLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // Clears the field only if a newer setup call has not already replaced it.
                if (pendingLayoutListener == this) pendingLayoutListener = null;

                int selIndex = viewPager.getCurrentItem();
                for (int i = 0; i < count; i++) {
                    // Example: measured width 1000, no padding, 4 pages gives (1000 - 80) / 4 =
                    // 230 per bar, and with 20 px of margin each the four bars fill 1000.
                    int width = (getMeasuredWidth() - getPaddingStart() - getPaddingEnd() - (count * spacing)) / count;
                    ImageView indicator = new ImageView(getContext());
                    LayoutParams indicatorParams = new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                    indicatorParams.setMargins(10, 0, 10, 0);

                    if (i == selIndex)
                        indicator.setImageResource(R.drawable.bg_shape_encounter_indicator_select);
                    else
                        indicator.setImageResource(R.drawable.bg_shape_encounter_indicator_normal);
                    indicators.add(indicator);
                    addView(indicator, indicatorParams);
                }

                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Recolours every bar on each selection; a position past the last bar
                        // leaves all bars in the normal drawable.
                        for (int i = 0; i < indicators.size(); i++) {
                            if (position == i)
                                indicators.get(i).setImageResource(R.drawable.bg_shape_encounter_indicator_select);
                            else
                                indicators.get(i).setImageResource(R.drawable.bg_shape_encounter_indicator_normal);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        });

    }
}
