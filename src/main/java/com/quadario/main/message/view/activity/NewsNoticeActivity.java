/*
 * Shows notice pages in a ViewPager with a title strip above it. onCreate inflates the layout,
 * looks up the views, attaches the page adapter and then builds the indicator. That order matters
 * because the last two steps use the viewPager and magicIndicator fields set by initViews. Title
 * taps move the pager, and ViewPagerHelper makes pager movement drive the indicator.
 */
package com.quadario.main.message.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.quadario.chatlive.libcenter.adapter.NewsNoticeAdapter;
import com.quadario.libuikit.BaseStatusBarFragmentActivity;
import com.quadario.main.R;
import com.quadario.main.message.view.adapter.NewsNoticeTitleAdapter;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class NewsNoticeActivity extends BaseStatusBarFragmentActivity {

    ViewPager viewPager;
    MagicIndicator magicIndicator;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.zj_libmain_activity_news_notice);
        initViews();
        initViewPager();
        initIndicator();


    }

    private void initViews() {
        TextView titleView = findViewById(R.id.tv_view_title);
        ImageView backButton = findViewById(R.id.iv_title_back);

        viewPager = findViewById(R.id.vp_news_notice);
        magicIndicator = findViewById(R.id.magic_indicator_notice);


        titleView.setText(R.string.news_notice);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initViewPager() {
        NewsNoticeAdapter adapter = new NewsNoticeAdapter(getSupportFragmentManager(), this);
        // Keeps one page on each side of the current one alive instead of recreating it on every
        // swipe.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
    }

    private void initIndicator() {
        magicIndicator.setBackgroundColor(Color.parseColor("#ffffff"));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        // Adjust mode lays the titles out to fill the strip's width.
        commonNavigator.setAdjustMode(true);

        NewsNoticeTitleAdapter titleAdapter = new NewsNoticeTitleAdapter();
        // Title index i maps straight to pager page i, so both adapters must list their pages in
        // the same order.
        titleAdapter.setListener(new NewsNoticeTitleAdapter.OnTitleClickListener() {
            @Override
            public void onTitleClick(View v, int i) {
                viewPager.setCurrentItem(i);
            }
        });
        commonNavigator.setAdapter(titleAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection callbacks to the indicator, so the highlight
        // follows swipes as well as taps.
        ViewPagerHelper.bind(magicIndicator, viewPager);

    }
}
