/*
 * Builds a three-tab bill screen: gifts received, gifts given and the recharge record, paged in a
 * ViewPager under a MagicIndicator tab strip. onCreate binds the views first, then initViewPager
 * builds the pages and ends by calling initMagicIndicator. That order is needed because tab clicks
 * and ViewPagerHelper.bind use viewPager. Tab labels come from titleResIds for both the pages and
 * the indicator, so the array order must match the page order.
 */
package com.quadario.chatlive.libcenter.mybill.view.activity;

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
import com.quadario.chatlive.libcenter.myaccount.view.fragment.RechargeRecordFragment;
import com.quadario.chatlive.libcenter.mybill.view.fragment.GiftsGivenFragment;
import com.quadario.chatlive.libcenter.mybill.view.fragment.GiftsReceivedFragment;
import com.quadario.libuikit.BaseActivity;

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
 * 我的账单：收到的礼物、送出的礼物、账户流水
 */
@Route(path = "/both_live_center/mybill_activity")
public class MyBillActivity extends BaseActivity {
    //tab标题
    private static final Integer[] titleResIds = {
            R.string.received_gift,
            R.string.send_gift,
            R.string.account_history
    };
    /**
     * Fixed-size list view of titleResIds. Its size sets the indicator's tab count, so adding a
     * tab means adding a resource here and a matching TabInfo in initViewPager.
     */
    private List<Integer> titles = Arrays.asList(titleResIds);
    private ViewPagerAdapter pagerAdapter;
    MagicIndicator magicIndicator;
    ViewPager viewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libcenter_activity_my_bill);
        setTitleText(getResources().getString(R.string.center_gift));
        initViews();
        initViewPager();
    }

    private void initViews() {
        magicIndicator = findViewById(R.id.magic_indicator_bill);
        viewPager = findViewById(R.id.vp_bill);
    }

    /**
     * The TabInfo at index i must sit under titles.get(i), because the indicator labels tab i from
     * titles while the pager shows page i from mPageList.
     */
    protected void initViewPager() {
        ArrayList<TabInfo> mPageList = new ArrayList<>(titleResIds.length);
        // One Bundle with isAll set to 0 goes to both gift tabs, which makes each fragment show
        // its top bar and history link; the recharge tab gets no arguments.
        Bundle bundle = new Bundle();
        bundle.putInt("isAll", 0);
        mPageList.add(new TabInfo(getResources().getString(titles.get(0)), GiftsReceivedFragment.class, bundle));
        mPageList.add(new TabInfo(getResources().getString(titles.get(1)), GiftsGivenFragment.class, bundle));
        mPageList.add(new TabInfo(getResources().getString(titles.get(2)), RechargeRecordFragment.class, null));
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), this, mPageList);

        // With three pages and a limit of 1, the pages beside the current one are kept alive, so
        // on the middle tab all three stay loaded.
        viewPager.setOffscreenPageLimit(1); // 预加载
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        this.initMagicIndicator();
    }

    private void initMagicIndicator() {
        magicIndicator.setBackgroundColor(Color.WHITE); // 设置指示器背景色

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.c_8c8c8c));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.text_nick_name));
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setColors(getResources().getColor(R.color.c_common_appcolor)); // 设置指示器颜色
                indicator.setLineHeight(getResources().getDimensionPixelSize(R.dimen.dp_4));
                indicator.setRoundRadius(getResources().getDimensionPixelSize(R.dimen.dp_2)); // 设置圆角
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        // 标题之间加分割线
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A ColorDrawable built with no colour draws nothing, so this divider only adds a 34dp gap
        // between titles through the width it reports.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return getResources().getDimensionPixelSize(R.dimen.dp_34);
            }
        });

        // Feeds the pager's scroll and page-change events to the indicator so the underline and
        // title colours follow swipes, not only tab clicks.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
