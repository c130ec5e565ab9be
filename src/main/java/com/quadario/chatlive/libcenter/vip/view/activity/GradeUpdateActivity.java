/*
 * Shows a two-page swipeable screen with the wealth-grade fragment on page 0 and the charm-grade
 * fragment on page 1, under a bold tab strip with a rounded underline. onCreate inflates the
 * layout and sets the title, then calls setupViewPager, which builds the pages and calls
 * setupMagicIndicator. The order matters because the tab click handlers and ViewPagerHelper.bind
 * both read viewPager, which must already hold its adapter. The titleIds list feeds both the tab
 * labels and the tab count, so it must stay in step with the pages added to tabInfoList.
 */
package com.quadario.chatlive.libcenter.vip.view.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.adapter.TabInfo;
import com.quadario.chatlive.libcenter.adapter.ViewPagerAdapter;
import com.quadario.chatlive.libcenter.vip.view.fragment.GradeUpdateCharmFragment;
import com.quadario.chatlive.libcenter.vip.view.fragment.GradeUpdateWealthFragment;
import com.quadario.libuikit.BaseActivity;
import com.umeng.socialize.utils.ContextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class GradeUpdateActivity extends BaseActivity {

    /**
     * Order sets tab order: index 0 labels the wealth page and index 1 the charm page, matching
     * the TabInfo entries built in setupViewPager.
     */
    private static final Integer[] titleResIds = {R.string.grade_update_wealth, R.string.grade_update_charm};
    MagicIndicator magicIndicator;
    ViewPager viewPager;

    /**
     * Arrays.asList gives a fixed-size list view over the array, so add or remove calls on it
     * throw; it is only read by index and size.
     */
    private List<Integer> titleIds = Arrays.asList(titleResIds);
    private ViewPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libcenter_activity_grade_update);
        setTitleText(getResources().getString(R.string.grade_update_title));

        setupViewPager();
    }

    /**
     * 设置跟页面
     */
    private void setupViewPager() {
        magicIndicator = findViewById(R.id.magic_indicator_grade_update);
        viewPager = findViewById(R.id.vp_grade_update);

        ArrayList<TabInfo> tabInfoList = new ArrayList<TabInfo>(titleResIds.length);
        // Each TabInfo pairs a resolved label with the fragment class to show and null arguments;
        // the two adds must follow titleIds order or labels and pages swap.
        tabInfoList.add(new TabInfo(getResources().getString(titleIds.get(0)), GradeUpdateWealthFragment.class, null));
        tabInfoList.add(new TabInfo(getResources().getString(titleIds.get(1)), GradeUpdateCharmFragment.class, null));

        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), ContextUtil.getContext(), tabInfoList);

        // With two tabs this is 2 - 1 = 1, so the page beside the current one stays attached and
        // swiping back does not rebuild its fragment.
        viewPager.setOffscreenPageLimit(tabInfoList.size() - 1);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setCurrentItem(0);

        // Runs last because the navigator binds to viewPager and its click handlers call
        // setCurrentItem on it.
        setupMagicIndicator();


    }

    /**
     * 设置tab
     */
    private void setupMagicIndicator() {
        magicIndicator.setBackgroundColor(Color.WHITE);

        CommonNavigator commonNavigator = new CommonNavigator(this);


        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 2 here; it must equal the adapter's page count or taps would target
                // pages that do not exist.
                return titleIds.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                // The color-transition title blends between the normal and selected colors as the
                // pager scrolls, rather than switching at once.
                SimplePagerTitleView titleView = new ColorTransitionPagerTitleView(context);

                titleView.setNormalColor(getResources().getColor(R.color.c_8c8c8c));
                titleView.setSelectedColor(getResources().getColor(R.color.text_nick_name));
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // The Integer unboxes to int, so this resolves a string resource id rather than
                // printing the number.
                titleView.setText(titleIds.get(position));
                // TextView.setTextSize(float) takes scaled pixels, so 15 follows the user's font
                // scale.
                titleView.setTextSize(15);

                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });

                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setColors(getResources().getColor(R.color.c_common_appcolor));
                indicator.setLineHeight(getResources().getDimensionPixelSize(R.dimen.dp_4));
                indicator.setRoundRadius(getResources().getDimensionPixelSize(R.dimen.dp_2));

                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // LinearLayout spaces its children by the divider's intrinsic width. With
        // SHOW_DIVIDER_MIDDLE and two tabs, this leaves a single dp_76 gap between them.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return getResources().getDimensionPixelSize(R.dimen.dp_76);
            }
        });

        // Forwards the pager's scroll and selection events to the indicator, so the highlight and
        // underline follow swipes as well as taps.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

}
