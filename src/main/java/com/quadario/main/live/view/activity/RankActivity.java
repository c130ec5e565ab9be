/*
 * Hosts a three-tab leaderboard screen. onCreate builds one RankParentFragment per tab, with index
 * 0, 1 and 2 matching rankTitles, and puts them in a NoSViewPager with swiping turned off.
 * initIndicator then builds a MagicIndicator whose title count and labels also come from
 * rankTitles. Tab taps drive the pager directly, and ViewPagerHelper.bind keeps the indicator in
 * step with the pager's position. The back button is the only view routed to onClick.
 */
package com.quadario.main.live.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quadario.chatlive.util.ClickUtils;
import com.quadario.chatlive.util.DisplayUtils2;
import com.quadario.libuikit.BaseStatusBarFragmentActivity;
import com.quadario.main.R;
import com.quadario.main.discover.view.adapter.DiscoverTab;
import com.quadario.main.discover.view.adapter.DiscoverViewPagerAdapter;
import com.quadario.main.live.view.fragment.RankParentFragment;
import com.quadario.main.live.view.layout.NoSViewPager;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

@Route(path = "/both_live_main/rank_list_activity")
public class RankActivity extends BaseStatusBarFragmentActivity implements View.OnClickListener {

    /**
     * The order here sets both the tab labels and which RankParentFragment index sits at each
     * position, so reordering it changes which list each title opens.
     */
    private static final Integer[] rankTitles = {
            R.string.find_liveor, R.string.find_Consume, R.string.center_fans,
    };

    private ImageView backButton;
    private NoSViewPager viewPager;
    /**
     * Attached to the indicator in initIndicator, alongside the ViewPagerHelper binding.
     */
    private FragmentContainerHelper magicHelper = new FragmentContainerHelper();

    /**
     * Starts the activity only when ClickUtils.canClick() allows it, so a tap refused by that
     * check opens nothing.
     */
    public static void start(Context context) {
        if (ClickUtils.canClick()) {
            Intent intent = new Intent(context, RankActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zj_libmain_activity_rank);

        backButton = findViewById(R.id.iv_back);
        backButton .setOnClickListener(this);
        viewPager = findViewById(R.id.vp_content);
        // Swipe paging is turned off here, so page changes come from the title click listeners,
        // which call setCurrentItem with smooth scrolling off.
        viewPager.setNoScroll(true);
        List<DiscoverTab> discoverTabs = new ArrayList<>(3);
        discoverTabs.add(new DiscoverTab(getResources().getString(rankTitles[0]), RankParentFragment.newInstance(0)));
        discoverTabs.add(new DiscoverTab(getResources().getString(rankTitles[1],""), RankParentFragment.newInstance(1)));
        discoverTabs.add(new DiscoverTab(getResources().getString(rankTitles[2]), RankParentFragment.newInstance(2)));
        DiscoverViewPagerAdapter discoverViewPagerAdapter = new DiscoverViewPagerAdapter(getSupportFragmentManager(), discoverTabs);
        viewPager.setAdapter(discoverViewPagerAdapter);

        initIndicator();
    }

    /**
     * Must run after viewPager is set in onCreate, because the title listeners and
     * ViewPagerHelper.bind both use that field.
     */
    private void initIndicator() {
        MagicIndicator indicator = findViewById(R.id.magic_indicator);
        indicator.setBackgroundResource(R.drawable.round_indicator_bg);
        CommonNavigator navigator = new CommonNavigator(this);

        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return rankTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ClipPagerTitleView titleView = new ClipPagerTitleView(context);
                titleView.setText(getResources().getString(rankTitles[position]));
                titleView.setTextColor(Color.parseColor("#eaeaea"));
                titleView.setClipColor(Color.parseColor("#fb7236"));
                // Title padding is 17dp on each side and 10dp top and bottom. Each title clips
                // between the grey text colour and the orange highlight as the indicator moves
                // under it.
                titleView.setTextSize(DisplayUtils2.dipToPx(context, 16));

                int wrapSpace = DisplayUtils2.dipToPx(context, 17);
                int vSpace = DisplayUtils2.dipToPx(context, 10);
                titleView.setPadding(wrapSpace, vSpace, wrapSpace, vSpace);
                titleView .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is final, so each title's listener jumps to its own tab. The
                        // false argument switches the page without animation.
                        viewPager.setCurrentItem(position, false);
                    }
                });

                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                float height = context.getResources().getDimension(R.dimen.dp_27);
                float yOffset = UIUtil.dip2px(context, 1d);
                // The line is as tall as the dimension less one y-offset above and one below, and
                // the corner radius is half that height, which gives a pill shape. For example, a
                // 54px dimension with a 2px offset gives a 50px line with a 25px radius.
                float roundRadius = height - yOffset * 2;
                indicator.setLineHeight(roundRadius);
                indicator.setRoundRadius(roundRadius / 2);
                indicator.setYOffset(yOffset);
                indicator.setColors(Color.parseColor("#ffffff"));
                return indicator;
            }
        });
        indicator.setNavigator(navigator);
        // magicHelper is attached, and the indicator is also bound to the pager on the next line;
        // both happen here.
        magicHelper.attachMagicIndicator(indicator);

        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    public void onClick(View v) {
        if(v .getId() == R.id.iv_back){
            finish();
        }
    }
}
