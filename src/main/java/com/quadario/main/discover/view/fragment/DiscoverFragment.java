/*
 * Hosts three discover pages in a ViewPager under a MagicIndicator tab strip, plus one corner
 * button whose icon and action follow the selected page. initView builds the tab list, the
 * indicator and the pager adapter in that order, then listens for page changes and for
 * "to_tab_discover" events. Page changes update currentPage, which onClick reads to choose between
 * opening the filter and starting dynamic publishing. An event carries a page index that is
 * clamped to the pager's range, stored in pendingPage and applied on a later turn of the pager's
 * message queue.
 */
package com.quadario.main.discover.view.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quadario.chatlive.biz2.holder.SeatIndexHolder;
import com.quadario.chatlive.data.bus.LiveEventBus;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.libuikit.BaseStatusFragment;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.main.R;
import com.quadario.main.discover.view.PublishDynamicPopWindow;
import com.quadario.main.discover.view.activity.DynamicPublishActivity;
import com.quadario.main.discover.view.adapter.DiscoverViewPagerAdapter;
import com.quadario.main.discover.view.adapter.DiscoverTab;
import com.quadario.main.discover.view.layout.TabTitleView;
import com.quadario.storage.AppPreferences;
import com.quadario.storage.StorageKey;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

@Route(path = "/both_live_main/discover_fragment")
public class DiscoverFragment extends BaseStatusFragment implements View.OnClickListener {

    /**
     * Must equal the number of tabs added in initView and fit the discover_internal_title array,
     * since the navigator adapter reports this count separately from the pager adapter.
     */
    private static final int TAB_COUNT = 3;

    private MagicIndicator magicIndicator;
    private ImageView filterButton;

    /**
     * Updated by onPageSelected and read by onClick to decide what the corner button does.
     */
    int currentPage = 0;
    private ViewPager viewPager;
    private List<DiscoverTab> tabs;
    private int pendingPage = 0; //保存pending 下的value

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_discover;
    }

    @Override
    public void initView(View view) {
        magicIndicator = view.findViewById(R.id.magic_indicator_discover);
        filterButton = view.findViewById(R.id.iv_discover_filter);
        viewPager = view.findViewById(R.id.vp_discover);
        filterButton.setOnClickListener(this);

        // Each tab pairs a title from the resource array, by index, with its page fragment. The
        // order here is the page order: 0 is FriendListFragment, 1 DynamicFragment and 2
        // HoneyChatFragment. onPageSelected and onClick branch on positions 0 and 1, so reordering
        // changes the button's behaviour.
        tabs = new ArrayList<>(TAB_COUNT);
        final String[] stringArray = getResources().getStringArray(R.array.discover_internal_title);
        tabs.add(new DiscoverTab(stringArray[0], "", FriendListFragment.newInstance()));
        tabs.add(new DiscoverTab(stringArray[1], "", DynamicFragment.newInstance()));
        tabs.add(new DiscoverTab(stringArray[2], "", HoneyChatFragment.newInstance()));
        initIndicator();
        final DiscoverViewPagerAdapter adapter = new DiscoverViewPagerAdapter(getChildFragmentManager(), tabs);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
        // pendingPage is 0 unless an earlier event set it, so a rebuilt view reopens on the last
        // requested page.
        viewPager.setCurrentItem(pendingPage);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // Page 0 shows the filter icon, page 1 the publish icon, and any other page hides
                // the button.
                if (position == 0) {
                    filterButton.setVisibility(View.VISIBLE);
                    filterButton.setImageResource(R.drawable.icon_filter);
                } else if (position == 1) {
                    filterButton.setVisibility(View.VISIBLE);
                    filterButton.setImageResource(R.drawable.icon_dynamic_publish);

                    // The publish tip pops up the first time page 1 is selected; the stored flag
                    // then suppresses it on later visits and later launches.
                    if (!AppPreferences.getInstance().getBoolean(StorageKey.VIDEO_DYNAMIC_TIP)) {
                        new PublishDynamicPopWindow(getActivity()).showAsDropDown(filterButton);
                        AppPreferences.getInstance().putBoolean(StorageKey.VIDEO_DYNAMIC_TIP, true);
                    }

                } else {
                    filterButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        LiveEventBus.get().with("to_tab_discover", SeatIndexHolder.class)
                .observe(this, new Observer<SeatIndexHolder>() {
                    @Override
                    public void onChanged(@Nullable SeatIndexHolder value) {
                        handleHolder(value);
                    }

                    public void handleHolder(@Nullable SeatIndexHolder value) {
                        // Out-of-range indexes fall back to the first page: with 3 pages, a value
                        // of 5 or -1 gives 0, and a value of 2 gives 2.
                        int index = (value.value > (adapter.getCount() - 1) || value.value < 0) ? 0 : value.value;
                        pendingPage = index;

                        // The switch is posted rather than done at once, and it reads pendingPage
                        // when it runs, so if several events arrive first, each posted switch goes
                        // to the latest index.
                        viewPager.post(new Runnable() {
                            @Override
                            public void run() {
                                viewPager.setCurrentItem(pendingPage);
                            }
                        });
                    }
                });
    }


    private void initIndicator() {
        final CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return TAB_COUNT;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new TabTitleView(context);
                // Reads the same array as initView, so title index and page index stay in step.
                simplePagerTitleView.setText(getResources().getStringArray(R.array.discover_internal_title)[index]);
                simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.c_app_common_text_color));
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
                // MODE_EXACTLY draws a fixed 5dp line under the selected title instead of matching
                // the title's width. The two interpolators make the line's leading and trailing
                // ends move at different speeds during a swipe.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3.0));
                indicator.setLineWidth(UIUtil.dip2px(context, 5.0));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.c_app_common_text_color));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator so the line follows
        // swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_discover_filter) {
            // Page 0 opens the filter; any other value of currentPage starts
            // DynamicPublishActivity with false.
            if (currentPage == 0) {
                AppRouter.openFilter();
            } else {
                DynamicPublishActivity.start(getActivity(), false);
            }
        }
    }

    @Override
    protected StatusView createStatusLayout() {
        return null;
    }

    @Override
    protected void onRetry() {

    }
}
