/*
 * Builds a profile screen from a header picture pager, a user info block and a three-tab content
 * pager whose pages are info, dynamic and video fragments for the user in the "uid" intent extra.
 * Two tab bars are bound to the same content pager: one sits inline below the header and one is
 * pinned at the top. A single scroll listener swaps which bar is visible once the header has
 * scrolled away, turns the scroll view's own scrolling flag on or off, and fades in the top strip
 * while swapping the back icon. setupContentPager runs before the tab bars are styled, so tabItems
 * is filled before their adapters ask for titles.
 */
package com.quadario.main.user.view.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.quadario.libuikit.BaseStatusBarFragmentActivity;
import com.quadario.main.R;
import com.quadario.main.discover.view.adapter.DiscoverTab;
import com.quadario.main.discover.view.adapter.DiscoverViewPagerAdapter;
import com.quadario.main.discover.view.layout.TabTitleView;
import com.quadario.main.user.view.fragment.PersonalDynamicFragment;
import com.quadario.main.user.view.fragment.PersonalInfoFragment;
import com.quadario.main.user.view.fragment.PersonalVideoListFragment;
import com.quadario.main.user.view.layout.JudgeNestedScrollView;

import java.math.BigDecimal;
import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

@Deprecated
public class PersonalCenterActivity1 extends BaseStatusBarFragmentActivity {

    private ImageView backButton;
    private TextView titleText;
    private LinearLayout sendGiftLayout;
    private LinearLayout chatLayout;
    private View toolBar;
    private View userPageLayout;      //用户基本信息视图
    /**
     * Custom nested scroll view whose scroll position drives the pinned tab and top strip fade in
     * onCreate.
     */
    private JudgeNestedScrollView scrollLayout;

    private MagicIndicator topTabIndicator;   //置顶固定Tab栏
    private MagicIndicator tabIndicator;
    private ViewPager contentPager;
    private ArrayList<DiscoverTab> tabItems;    //Tab
    private ViewPager picsPager;
    private MagicIndicator picsIndicator;
    private View topView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zj_libmain_activity_personal_center1);
        scrollLayout = findViewById(R.id.nested_layout);

        backButton = findViewById(R.id.iv_title_back);
        titleText = findViewById(R.id.tv_title);
        findViewById(R.id.ll_page_more);
        findViewById(R.id.page_more);
        topView = findViewById(R.id.view_top);
        findViewById(R.id.tv_name);
        findViewById(R.id.iv_vip);
        findViewById(R.id.ll_page_follow);
        findViewById(R.id.user_age);
        findViewById(R.id.user_level);
        findViewById(R.id.user_vlevel);
        findViewById(R.id.tv_online);
        findViewById(R.id.tv_fans);
        findViewById(R.id.tv_follow);
        findViewById(R.id.tv_location);
        findViewById(R.id.tv_fans);


        //发送礼物
        sendGiftLayout = findViewById(R.id.ll_send_gift);
        //私聊
        chatLayout = findViewById(R.id.ll_to_chat);


        userPageLayout = findViewById(R.id.rl_page_user);
        toolBar = findViewById(R.id.rl_tool_bar);

        picsPager = findViewById(R.id.vp_pics);
        picsIndicator = findViewById(R.id.indicator_pics);

        contentPager = findViewById(R.id.vp_content);

        tabIndicator = findViewById(R.id.tablayout);
        topTabIndicator = findViewById(R.id.tablayout2);

        // Must run before styleIndicator, which reads tabItems and binds to this pager's adapter.
        setupContentPager();

        styleIndicator(tabIndicator);
        // Both bars are bound to contentPager, so a swipe or a tap on either bar moves them
        // together.
        styleIndicator(topTabIndicator);

        scrollLayout.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //滚动到一定位置吸顶悬浮
                if (scrollY >= picsPager.getHeight() + userPageLayout.getHeight() - topView.getHeight()) {
                    // Pin point is picsHeight + userPageHeight - topViewHeight, e.g. 600 + 400 -
                    // 100 = 900, so from scrollY 900 the inline bar hides and the pinned one
                    // shows.
                    scrollLayout.setNeedScroll(false);
                    tabIndicator.setVisibility(View.INVISIBLE);
                    topTabIndicator.setVisibility(View.VISIBLE);
                } else {
                    scrollLayout.setNeedScroll(true);
                    tabIndicator.setVisibility(View.VISIBLE);
                    // The inline bar is made INVISIBLE rather than GONE so it keeps its space and
                    // the content below does not jump; the pinned bar is GONE so it takes no space
                    // while unused.
                    topTabIndicator.setVisibility(View.GONE);
                }

                // s1 is how far the header pictures have scrolled past the toolbar, and s2 is how
                // much of the pictures remains, in toolbar heights; both are rounded half-up to
                // two decimals below.
                BigDecimal s1 = new BigDecimal((float) scrollY / (picsPager.getHeight() - toolBar.getHeight()));
                BigDecimal s2 = new BigDecimal((float) (picsPager.getHeight() - scrollY) / toolBar.getHeight());
                double s = s1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                double e = s2.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                // Past the pictures (s > 1) the alpha rises as e falls; with picsHeight 600 and
                // toolbar 100, scrollY 520 gives s 1.04 and e 0.8, so alpha is 0.7.
                if (s > 1) {
                    backButton.setImageResource(R.drawable.page_back);
                    backButton.setAlpha((float) (1.5 - e));
                    topView.setAlpha((float) (1.5 - e));
                } else {
                    // Over the pictures the top strip is fully transparent and the white back icon
                    // is shown at full opacity.
                    topView.setAlpha(0f);
                    backButton.setImageResource(R.drawable.icon_matisse_back_white);
                    backButton.setAlpha(1f);
                }
            }
        });

    }

    /**
     * Gives one MagicIndicator a white background, a text title for each tab and a short rounded
     * underline, then binds it to contentPager; it is called once for each of the two tab bars.
     */
    private void styleIndicator(MagicIndicator indicator) {
        indicator.setBackgroundColor(Color.WHITE);
        final net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator commonNavigator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Fixed at three to match the three tabs added in setupContentPager; getTitleView
                // indexes tabItems with this range.
                return 3;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new TabTitleView(context);
                titleView.setText(tabItems.get(index).title);
                // Normal and selected colours are the same, so only the underline marks the
                // selected tab.
                titleView.setNormalColor(Color.parseColor("#333333"));
                titleView.setSelectedColor(Color.parseColor("#333333"));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Index equals the position in tabItems, so the title selects the fragment
                        // added at that position.
                        contentPager.setCurrentItem(index);
                    }
                });

                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                // Sizes are given in dp and converted to pixels, so the 3dp high, 5dp wide
                // underline looks the same on every screen density.
                indicator.setLineHeight(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 3));
                indicator.setLineWidth(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 5));
                indicator.setRoundRadius(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#333333"));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Registers the indicator to follow contentPager's page scrolls and selections.
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(indicator, contentPager);
    }


    private void setupContentPager() {
        // The uid is handed unchanged to each fragment factory, so all three tabs show the same
        // user.
        String uid = getIntent().getStringExtra("uid");

        // List order sets both tab order and title lookup by index.
        tabItems = new ArrayList<>(3);
        tabItems.add(new DiscoverTab(getResources().getString(R.string.page_bottom_data_title), PersonalInfoFragment.newInstance(uid)));
        tabItems.add(new DiscoverTab(getResources().getString(R.string.page_bottom_dynamic_title), PersonalDynamicFragment.newInstance(uid)));
        tabItems.add(new DiscoverTab(getResources().getString(R.string.page_bottom_video_title), PersonalVideoListFragment.newInstance(uid)));
        DiscoverViewPagerAdapter adapter = new DiscoverViewPagerAdapter(getSupportFragmentManager(), tabItems);
        contentPager.setAdapter(adapter);
    }

}
