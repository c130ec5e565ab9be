/*
 * Hosts a ViewPager of ranking tabs with a MagicIndicator title strip above it. The parent index
 * from the arguments gives the row, and each tab position gives the column, passed to
 * RankKeys.keyAt, so every page is a RankFragment for its own rank type. TITLE_RES_IDS drives the
 * page count, the indicator count and the title texts, which keeps pages and titles aligned.
 * ViewPagerHelper.bind keeps the strip and the pager in sync once both are set up.
 */
package com.quadario.main.live.view.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.quadario.chatlive.util.DisplayUtils2;
import com.quadario.libuikit.BaseFragment;
import com.quadario.main.R;
import com.quadario.main.discover.view.adapter.DiscoverTab;
import com.quadario.main.discover.view.adapter.DiscoverViewPagerAdapter;
import com.quadario.main.discover.view.layout.TabTitleView;
import com.quadario.main.live.view.RankKeys;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class RankParentFragment extends BaseFragment {

    private static final String KEY_PARENT_INDEX = "parent_index";

    /**
     * Tab titles in page order; the array length is the number of pages and of indicator titles.
     */
    private static final Integer[] TITLE_RES_IDS = new Integer[]{
            R.string.rank_day,
            R.string.rank_weekday,
            R.string.rank_month,
            R.string.rank_all,
    };

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    public RankParentFragment() {
    }

    public static RankParentFragment newInstance(int tabIndex) {
        Bundle arguments = new Bundle();
        RankParentFragment fragment = new RankParentFragment();
        arguments.putInt(KEY_PARENT_INDEX, tabIndex);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_rank_parent;
    }

    @Override
    protected void initView(View view) {
        magicIndicator = view.findViewById(R.id.magic_indicator);
        viewPager = view.findViewById(R.id.vp_content);
        // With four titles and a parentIndex of 1, the pages receive the keys for (1,0), (1,1),
        // (1,2) and (1,3).
        int parentIndex = getArguments().getInt(KEY_PARENT_INDEX);
        ArrayList<DiscoverTab> tabs = new ArrayList<>();
        for (int index = 0; index < TITLE_RES_IDS.length; index++) {
            DiscoverTab tab = new DiscoverTab(
                    getString(TITLE_RES_IDS[index]), RankFragment.newInstance(RankKeys.keyAt(parentIndex, index)));
            tabs.add(tab);
        }
        // Uses the child fragment manager because the pages are nested inside this fragment.
        DiscoverViewPagerAdapter adapter = new DiscoverViewPagerAdapter(getChildFragmentManager(), tabs);
        viewPager.setAdapter(adapter);
        // Called after the adapter is set, so the pager the indicator binds to already has its
        // pages.
        initMagicIndicator();
    }

    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // Fraction of the navigator width used as the pivot when the title strip scrolls to follow
        // the selected tab.
        commonNavigator.setScrollPivotX(0.65f);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return TITLE_RES_IDS.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                TabTitleView titleView = new TabTitleView(context);
                titleView.setText(TITLE_RES_IDS[index]);
                titleView.setMinScale(0.8f);
                titleView.setTextSize(DisplayUtils2.dipToPx(context, 10));
                titleView.setNormalColor(Color.parseColor("#ebebeb"));
                titleView.setSelectedColor(Color.parseColor("#fff260"));
                // Tapping a title switches the pager to that title's index, which the listener
                // captures as a final value.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY keeps the line at the fixed 16 dp width instead of stretching it to
                // the title.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 16));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                // The start and end of the line move on different curves, so the line stretches
                // and shrinks while it slides between tabs.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                // Uses the same colour as the selected title text.
                indicator.setColors(Color.parseColor("#fff260"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // Draws dividers only between titles, not before the first title or after the last one.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A ColorDrawable with no colour set draws nothing. Only its 15 dp intrinsic width is
        // used, and that width becomes the gap between titles.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return DisplayUtils2.dipToPx(getActivity(), 15);
            }
        });
        // Bound last, once the navigator and its title container are configured.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

}
