/*
 * Hosts the live section as a ViewPager of tabs with a MagicIndicator title bar: follow, recommend
 * and discover tabs, or only follow and discover when AppUtils.isXiangqin() is true. initView
 * builds the tabs, sets the static tabCount that the indicator adapter reads, and registers page
 * listeners. These listeners switch the search icon and manage a prompt asking the user to turn on
 * notifications. The prompt shows at most once per calendar day, only on tab 0 and only while
 * notifications are off, and hides itself after 10 seconds via a CountDownTimer and a slide-out
 * animation. A LiveEventBus channel lets other screens pick the visible tab.
 */
package com.quadario.main.live.view.fragment;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quadario.chatlive.biz2.holder.PageIndexHolder;
import com.quadario.chatlive.data.bus.LiveEventBus;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.AppUtils;
import com.quadario.chatlive.util.DateUtil;
import com.quadario.chatlive.util.NotificationUtils;
import com.quadario.libdd.UmengAnalytics;
import com.quadario.libuikit.BaseFragment;
import com.quadario.main.R;
import com.quadario.main.discover.view.adapter.DiscoverTab;
import com.quadario.main.discover.view.adapter.DiscoverViewPagerAdapter;
import com.quadario.main.discover.view.layout.TabTitleView;
import com.quadario.storage.AppPreferences;
import com.quadario.storage.StorageKey;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

@Route(path = "/both_live_main/live_fragment")
public class LiveFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance; initView sets it to 2 or 3 before
     * setupMagicIndicator, whose adapter returns it as the title count.
     */
    private static int tabCount = 3;

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private ImageView startBroadcastIcon;
    /**
     * Inflated only on the first showTurnOnNtf; the inflated view is kept in turnOnNtfView because
     * a ViewStub can be inflated only once.
     */
    private ViewStub turnOnNtfViewStub;
    @Nullable
    private View turnOnNtfView;
    /**
     * Created by scheduleTurnOnNtf and cancelled together by cancelTimers when the user leaves tab
     * 0 or the view is destroyed.
     */
    private Animation topOutAnimation;
    private CountDownTimer hideTimer;

    /**
     * Both start at 1, so the pager opens on the second tab; selectedPage tracks the current page
     * for the notification prompt, and targetPage holds the last index requested through the event
     * bus.
     */
    private int selectedPage = 1;
    private int targetPage = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_live;
    }

    @Override
    protected void initView(View rootView) {
        magicIndicator = rootView.findViewById(R.id.magic_indicator_live);
        viewPager = rootView.findViewById(R.id.vp_live);
        startBroadcastIcon = rootView.findViewById(R.id.iv_start_broadcast);
        turnOnNtfViewStub = rootView.findViewById(R.id.view_turn_on_ntf_view_stub);

        //设置内嵌的直播
        List<DiscoverTab> tabs = new ArrayList<>(4);
        String[] mStrings = getResources().getStringArray(R.array.discover_internal_title);
        View rightTextView = rootView.findViewById(R.id.tv_right);
        final View searchView = rootView.findViewById(R.id.iv_search);
        // Tab order decides indexes used elsewhere: tab 0 is always the follow list, and only the
        // three-tab layout has RecommendFragment2 at index 1.
        if (AppUtils.isXiangqin()) {
            tabCount = 2;

            tabs.add(new DiscoverTab(mStrings[0], "", MyFollowFragment.newInstance()));
            tabs.add(new DiscoverTab(mStrings[1], "", LiveDiscoverFragment.newInstance()));
        } else {
            tabCount = 3;

            tabs.add(new DiscoverTab(mStrings[0], "", MyFollowFragment.newInstance()));
            tabs.add(new DiscoverTab(mStrings[1], "", RecommendFragment2.newInstance()));
            tabs.add(new DiscoverTab(mStrings[2], "", LiveDiscoverFragment.newInstance()));
        }
        // Must run after tabCount is set above, because the navigator adapter reads tabCount for
        // its title count.
        setupMagicIndicator();
        DiscoverViewPagerAdapter adapter = new DiscoverViewPagerAdapter(getChildFragmentManager(), tabs);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);

        //跳转直播间
        startBroadcastIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This icon and the optional tv_right view both open the stream screen and log the
                // same "liveListPushIconClick" event.
                AppRouter.openStream();
                UmengAnalytics.getInstance().onEventWithUid(getContext(), "liveListPushIconClick", null);
            }
        });

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openSearchHost();
            }
        });
        //监听ViewPager的选中状态
        if (tabCount == 3) {
            // Registered only with three tabs: search is shown on the recommend tab (index 1) and
            // hidden on follow and discover; with two tabs the search icon keeps its layout
            // visibility.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }
                @Override
                public void onPageSelected(int position) {
                    if(position == 0){
                        searchView.setVisibility(View.GONE);
                    }else if(position == 1){
                        searchView.setVisibility(View.VISIBLE);
                    }else{
                        searchView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        // tv_right may be absent from the layout, hence the null check.
        if (rightTextView != null) {
            rightTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRouter.openStream();
                    UmengAnalytics.getInstance().onEventWithUid(getContext(), "liveListPushIconClick", null);
                }
            });
        }
        // Runs in both tab layouts; leaving tab 0 hides the prompt and stops its timers, and
        // returning to tab 0 asks scheduleTurnOnNtf to show it again if today's showing is still
        // unused.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectedPage = position;
                //滚动到非关注
                if (position != 0) {
                    //隐藏通知开启提示
                    if (isTurnOnNtfVisible()) {
                        hideTurnOnNtf();
                        cancelTimers();
                    }
                } else {
                    //展示通知开启提示
                    scheduleTurnOnNtf();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //设置选中Tab
        viewPager.setCurrentItem(targetPage);
        // Observed with the fragment as lifecycle owner; each PageIndexHolder selects a tab by
        // index.
        LiveEventBus.getInstance().getChannel("to_tab_live", PageIndexHolder.class).observe(this, new Observer<PageIndexHolder>() {
            @Override
            public void onChanged(@Nullable PageIndexHolder p) {
                handlePageIndex(p);
            }

            public void handlePageIndex(@Nullable PageIndexHolder pageIndex) {
                int lastPage = viewPager.getCurrentItem();
                // Out-of-range indexes fall back to 0: with 3 tabs, a value of 2 selects tab 2,
                // while 5 or -1 selects tab 0.
                targetPage = pageIndex.value <= adapter.getCount() - 1 && pageIndex.value >= 0 ? pageIndex.value : 0;
                viewPager.setCurrentItem(targetPage);

                // lastPage is read before the switch; coming from any tab other than 1 scrolls the
                // recommend list to the top and refreshes it, which happens only in the three-tab
                // layout.
                if ((lastPage != 1) && (tabs.get(1).fragment instanceof RecommendFragment2)) {
                    ((RecommendFragment2) tabs.get(1).fragment).scrollToTopAndRefresh3();
                }
            }
        });
    }

    /**
     * Shows the prompt only when notifications are off, it has not been shown today and it is not
     * already visible; the visibility check keeps repeated calls from starting a second timer.
     */
    private void scheduleTurnOnNtf() {
        if (!NotificationUtils.areNotificationsEnabled(getActivity()) && !isShownToday() && !isTurnOnNtfVisible()) {
            showTurnOnNtf();
            //设置已显示
            String month = DateUtil.format(System.currentTimeMillis() / 1000, "yyyyMMdd");
            // Stores today's date as yyyyMMdd, the value isShownToday compares against, so the
            // prompt appears at most once per calendar day.
            AppPreferences.getInstance().putString(StorageKey.KEY_DAY_TIME, month);
            //10s后消失
            topOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.top_out);
            // When the slide-out animation ends the view is set to GONE, so isTurnOnNtfVisible
            // turns false.
            topOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    hideTurnOnNtf();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Runs 10000 ms with 1000 ms ticks that do nothing; onFinish only starts the slide-out
            // animation, which hides the prompt at its end.
            hideTimer = new CountDownTimer(10000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    if (turnOnNtfView != null) {
                        turnOnNtfView.startAnimation(topOutAnimation);
                    }
                }
            };
            hideTimer.start();
        }
    }

    /**
     * Builds the title bar and binds it to the pager so selection and scrolling stay in step in
     * both directions.
     */
    private void setupMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabCount;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView colorTitleView = new TabTitleView(context);
                // Titles come from live_internal_title by index, so that array needs at least
                // tabCount entries.
                String[] mStrings = getResources().getStringArray(R.array.live_internal_title);
                colorTitleView.setText(mStrings[index]);
                colorTitleView.setNormalColor(getResources().getColor(R.color.c_live_tab_normal_color));
                colorTitleView.setSelectedColor(getResources().getColor(R.color.c_live_tab_selected_color));
                colorTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                // The indicator is a 3dp high, 5dp wide line with 3dp corner radius, in the
                // selected-tab color.
                indicator.setLineHeight(UIUtil.dip2px(context, 3.0));
                indicator.setLineWidth(UIUtil.dip2px(context, 5.0));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.c_live_tab_selected_color));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the inflated prompt view registers this listener; its click opens the system
        // notification settings, and the result callback does nothing.
        if (id == R.id.view_turn_on_ntf) {
            NotificationUtils.openNotificationSettings(getContext(), new NotificationUtils.Callback() {
                @Override
                public void onResult() {

                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the user comes back with notifications now on while the prompt shows on tab 0, the
        // prompt is hidden; otherwise tab 0 with notifications off may schedule today's prompt.
        if (NotificationUtils.areNotificationsEnabled(getActivity()) && selectedPage == 0 && isTurnOnNtfVisible()) {
            hideTurnOnNtf();
            cancelTimers();
        } else {
            if ((!NotificationUtils.areNotificationsEnabled(getActivity())) && !isTurnOnNtfVisible() && selectedPage == 0) {
                if (!isShownToday()) {
                    scheduleTurnOnNtf();
                }
            }
        }
    }

    /**
     * A prompt that was never inflated counts as not visible.
     */
    private boolean isTurnOnNtfVisible() {
        return turnOnNtfView != null && turnOnNtfView.getVisibility() == View.VISIBLE;
    }

    private void hideTurnOnNtf() {
        if (turnOnNtfView != null) {
            turnOnNtfView.setVisibility(View.GONE);
        }
    }

    private void showTurnOnNtf() {
        if (turnOnNtfView == null) {
            // Inflation happens once; later calls reuse the stored view and only make it visible
            // again.
            turnOnNtfView = turnOnNtfViewStub.inflate();
        }
        if (turnOnNtfView != null) {
            turnOnNtfView.setOnClickListener(this);
            turnOnNtfView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True only when the stored date string equals today's yyyyMMdd value.
     */
    private boolean isShownToday() {
        String month = DateUtil.format(System.currentTimeMillis() / 1000, "yyyyMMdd");
        return AppPreferences.getInstance().getString(StorageKey.KEY_DAY_TIME).equals(month);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer so it does not start the animation on a view that has been destroyed.
        cancelTimers();
    }

    /**
     * Each object is checked for null because both are created only once scheduleTurnOnNtf has
     * shown the prompt.
     */
    private void cancelTimers() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        if (topOutAnimation != null) {
            topOutAnimation.cancel();
        }
    }
}
