/*
 * Shows the user's live-stream history in a ViewPager whose tab strip is a MagicIndicator.
 * onCreate inflates the layout and sets the title, then calls initViews. initViews builds one tab
 * page from the first title resource and hands it to the pager adapter. Last, initIndicator builds
 * the title strip from the same titles list and binds it to the pager, so selection and scrolling
 * stay in step.
 */
package com.quadario.chatlive.libcenter.mylive.view.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.adapter.TabInfo;
import com.quadario.chatlive.libcenter.adapter.ViewPagerAdapter;
import com.quadario.chatlive.libcenter.mylive.view.fragment.LiveHistoryFragment;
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

/**
 * Registers the activity under this route path, so it can be opened by path through the router
 * rather than by class.
 */
@Route(path = "/both_live_center/mylive_activity")
public class MyLiveActivity extends BaseActivity {
    /**
     * String resource ids, one per tab title; order here is the order the indicator draws them.
     * One per page added in initViews: the income is the web page the mine tab's income row opens
     * (UrlConstants.URL_INCOME), so an income title here led to no page.
     */
    private static final Integer[] titleResIds = {
            R.string.live_history_title,};
    MagicIndicator magicIndicator;
    ViewPager viewPager;
    /**
     * Fixed-size list view over titleResIds. The indicator's tab count comes from its size, so it
     * must match the pages added in initViews.
     */
    private List<Integer> titles = Arrays.asList(titleResIds);
    private ViewPagerAdapter viewPagerAdapter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews, whose findViewById lookups would otherwise
        // return null.
        setContentView(R.layout.pl_libcenter_activity_my_live);
        setTitleText( getResources().getString(R.string.live_history_title)) ;

        initViews();
    }

    private void initViews() {
        magicIndicator = this.findViewById(R.id.magic_indicator_live);
        viewPager = this.findViewById(R.id.vp_news_live);

        ArrayList<TabInfo> tabInfoList = new ArrayList<>(titleResIds.length);
        // Only index 0 is turned into a page. A new title needs a matching TabInfo added here, or
        // the strip shows a tab with no page.
        tabInfoList.add(new TabInfo(getResources().getString(titles.get(0)), LiveHistoryFragment.class, null));

        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(),
                ContextUtil.getContext(), tabInfoList);
        // Keeps one page on either side of the current one alive.
        viewPager.setOffscreenPageLimit(1);

        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setCurrentItem(0);

        // Runs last, so the pager it binds to already has its adapter and current item.
        initIndicator();
    }


    private void initIndicator() {
        magicIndicator.setBackgroundColor(Color.WHITE);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {

                SimplePagerTitleView colorTransitionPagerTitleView =
                        new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(
                        getResources().getColor(R.color.c_8c8c8c));
                colorTransitionPagerTitleView.setSelectedColor(
                        getResources().getColor(R.color.text_nick_name));
                // titles holds resource ids, so the Integer unboxes and TextView's setText(int)
                // overload loads the string resource instead of showing the number.
                colorTransitionPagerTitleView.setText(titles.get(position));
                colorTransitionPagerTitleView.setTextSize(15);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clicking a title moves the pager, and the bound indicator then follows
                        // the page change.
                        viewPager.setCurrentItem(position);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setColors(getResources().getColor(R.color.c_common_appcolor));
                indicator.setLineHeight(getResources().getDimensionPixelSize(R.dimen.dp_4));
                // A radius of dp_2 is half the dp_4 line height, which fully rounds the line's
                // ends.
                indicator.setRoundRadius(getResources().getDimensionPixelSize(R.dimen.dp_2));
                return indicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // Dividers are drawn only between titles, so with a single tab none appear.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        // Transparent divider that only sets the spacing between tab titles
        ColorDrawable drawable = new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                // Width of each gap between titles, in pixels for the dp_76 dimension.
                return getResources().getDimensionPixelSize(R.dimen.dp_76);
            }
        };

        titleContainer.setDividerDrawable(drawable);
        ViewPagerHelper.bind(magicIndicator, viewPager);

    }
}
