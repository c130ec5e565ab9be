/*
 * Shows ranking lists for the anchor passed in the intent, using two tab rows: a header row that
 * switches between two rank categories (index 0 diamond, 1 wealth) and a period row (day, month,
 * all) over a ViewPager of three LiveRankFragment pages. onCreate reads the anchor id, finds the
 * views and then calls bindUserInfo, which fills in the current user's row, builds the pages for
 * category 0 and builds both indicators. A header click rebuilds the pages and the period row for
 * the chosen category. The tab list, the adapter, selectedTab and selectedPage are shared by these
 * steps.
 */
package com.quadario.chatlive.base.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quadario.chatlive.base.view.LiveRoomUtils;
import com.quadario.chatlive.base.view.adapter.RandingPagerAdapter;
import com.quadario.chatlive.base.view.fragment.LiveRankFragment;
import com.quadario.chatlive.base.view.tab.FragmentTab;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.viewmodel.RankDialogViewModel;
import com.quadario.chatlive.util.GenderUtils;
import com.quadario.libgift.view.dialog.RoomGiftDialog;
import com.quadario.libuikit.LanguageActivity;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Arrays;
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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

@Deprecated
public class LiveRankDialogActivity extends LanguageActivity {
    /**
     * Index 0 and 1 here are also the type passed to setupRankTabs and the header index that
     * drives row and icon visibility.
     */
    private static final Integer[] headerTitles = new Integer[]{R.string.down_live_diamond, R.string.grade_update_wealth_meg9};
    /**
     * Order day, month, all matches types[0], types[1] and types[2] in setupRankTabs.
     */
    private static final Integer[] rankPeriodTitles = new Integer[]{R.string.rank_day, R.string.rank_month, R.string.rank_all};
    /**
     * Attached only to the header indicator, so handlePageSelected moves the header highlight, not
     * the period row.
     */
    private FragmentContainerHelper indicatorHelper = new FragmentContainerHelper();// 指示器管理器
    /**
     * Created once and then cleared and refilled in place; the same list object is handed to the
     * adapter when it is first created.
     */
    private ArrayList<FragmentTab> tabItems;
    private RandingPagerAdapter pagerAdapter;
    /**
     * Row with the current user's name and avatar; hidden when the viewer is the anchor or when
     * the second header is selected.
     */
    RelativeLayout rankContainer;
    TextView rankName;
    private RoundedImageView rankIcon;
    private ImageView closeButton; // 关闭按钮
    private ImageView gotoRankButton;//查看排行榜按钮
    private ViewPager viewPager;
    /**
     * Arrays.asList gives a fixed-size list backed by rankPeriodTitles, so its size is always 3.
     */
    private List<Integer> rankTitles = Arrays.asList(rankPeriodTitles);// 排行榜tab
    /**
     * Header index, 0 or 1, written on header click.
     */
    public int selectedTab = 0; // 选中的tab
    /**
     * Period page, 0 to 2; written by period title clicks and the page listener, and reset to 0 on
     * a header switch.
     */
    public int selectedPage = 0;// 被选中的页
    /**
     * Read from the "anchorId" extra and passed to every page under the lower-case key "anchorid".
     */
    private String anchorId;
    private RankDialogViewModel viewModel;
    private ImageView diamondIcon;
    private TextView diamondsCount;
    /**
     * Snapshot taken once in bindUserInfo and reused by header clicks.
     */
    private UserInfo userInfo;
    private RoomGiftDialog giftHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_live_rank);
        // The views are not touched here, but bindUserInfo needs both this id and the found views,
        // so it runs last.
        anchorId = getIntent()
                .getStringExtra("anchorId");
        initViewModel();
        initViews();
        bindUserInfo();
    }

    private void initViewModel() {
        // Scoped to this activity, so the same instance is returned across configuration changes.
        viewModel = ViewModelProviders.of(this).get(RankDialogViewModel.class);
    }

    private void initViews() {
        rankContainer =  this.findViewById(R.id.rl_can_rank);
        rankName = this.findViewById(R.id.rank_name);
        rankIcon = this.findViewById(R.id.rank_icon);
        diamondIcon = this.findViewById(R.id.iv_diamond);
        closeButton = this.findViewById(R.id.img_rank_close);
        gotoRankButton = this.findViewById(R.id.goto_rank);
        viewPager = this.findViewById(R.id.view_pager);
        diamondsCount = this.findViewById(R.id.rank_diamonds_count);
        // 绑定关闭按钮事件
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 绑定前往排行榜按钮事件
        gotoRankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent starts nothing here; it only carries the "open" flag back to the
                // caller together with RESULT_OK.
                Intent data = new Intent(LiveRankDialogActivity.this, LiveRankDialogActivity.class);
                data.putExtra("open", true);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private void bindUserInfo() {
        // Reads the LiveData's current value once; no observer is added, so later changes do not
        // update this screen.
        userInfo = UserSessionManager.getInstance().getUserInfoLive().getValue();
        // When the viewer is the anchor, the own-rank row is hidden.
        if (anchorId.equals(userInfo.uid)) {
            rankContainer.setVisibility(View.GONE);
        } else {
            rankContainer.setVisibility(View.VISIBLE);
            rankName.setText(userInfo.nick);
            // Both the placeholder and the error image use the default avatar for the user's
            // gender; dontAnimate skips the fade-in.
            Glide.with(this).load(userInfo.avatar).apply(new RequestOptions().dontAnimate().placeholder(GenderUtils.getDefaultAvatar(userInfo.gender)).error(GenderUtils.getDefaultAvatar(userInfo.gender))).into(rankIcon);
        }
        // Pages and adapter are set up before initPeriodIndicator, which binds its indicator to
        // viewPager. The final call highlights header 0 without animation.
        setupRankTabs(0);
        initHeaderIndicator();
        initPeriodIndicator();
        indicatorHelper.handlePageSelected(0, false); // 固定选中第一个
    }

    /**
     * 设置排行榜tab
     *
     * @param type 0 钻石 1 财富
     */
    public void setupRankTabs(int type) {
        String[] types;
        // Any type other than 1 (0, or an unexpected 2) falls back to the diamond types; each
        // types array is read at indexes 0 to 2.
        if (type == 1) {
            types = LiveRoomUtils.WEALTH_RANK_TYPES; // Rank Type 0=显示日 1=显示月 2=显示总
        } else {
            types = LiveRoomUtils.DIAMOND_RANK_TYPES;
        }
        if (tabItems == null) {
            // The first call allocates room for 3 tabs; later calls reuse the list.
            tabItems = new ArrayList<>(rankPeriodTitles.length);
        } else {
            tabItems.clear();
        }
        Bundle dayBundle = new Bundle();
        dayBundle.putString("rank_type", types[0]);
        dayBundle.putString("anchorid", anchorId);
        // Each page gets its period title, the same fragment class, and a bundle with its own
        // rank_type plus the anchor id.
        tabItems.add(new FragmentTab(getResources().getString(rankTitles.get(0)), LiveRankFragment.class, dayBundle));
        Bundle monthBundle = new Bundle();
        monthBundle.putString("rank_type", types[1]);
        monthBundle.putString("anchorid", anchorId);
        tabItems.add(new FragmentTab(getResources().getString(rankTitles.get(1)), LiveRankFragment.class, monthBundle));
        Bundle allBundle = new Bundle();
        allBundle.putString("rank_type", types[2]);
        allBundle.putString("anchorid", anchorId);
        tabItems.add(new FragmentTab(getResources().getString(rankTitles.get(2)), LiveRankFragment.class, allBundle));
        viewPager.setOffscreenPageLimit(0);
        // The first call creates the adapter. Later calls, such as setupRankTabs(1) after a wealth
        // click, only notify it about the refilled list.
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        } else {
            pagerAdapter = new RandingPagerAdapter(getSupportFragmentManager(), getApplication(), tabItems);
            viewPager.setAdapter(pagerAdapter);
        }
        // Every rebuild returns to the day page.
        viewPager.setCurrentItem(0);
    }

    /**
     * 钻石＼财富 切换按钮
     */
    private void initHeaderIndicator() {
        MagicIndicator indicator = findViewById(R.id.magic_indicator1);
        indicator.setBackgroundResource(R.drawable.rank_round_indicator_bg);
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Two header titles.
                return headerTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView clipTitleView = new ClipPagerTitleView(context);
                clipTitleView.setText(getResources().getString(headerTitles[index]));
                clipTitleView.setTextColor(Color.parseColor("#949494"));
                clipTitleView.setClipColor(Color.parseColor("#383838"));
                // The 15dp size is converted to pixels by dip2px before being set.
                clipTitleView.setTextSize(UIUtil.dip2px(context, 15));
                int padding_17 = UIUtil.dip2px(context, 17);
                int padding_10 = UIUtil.dip2px(context, 10);
                // 17dp horizontal and 10dp vertical padding around each header title.
                clipTitleView.setPadding(padding_17, padding_10, padding_17, padding_10);
                clipTitleView.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Header 0 shows the diamond icon, and shows the own row unless
                                // the viewer is the anchor. Header 1 hides both.
                                if (index == 0) {
                                    if (!anchorId.equals(userInfo.uid)) {
                                        rankContainer.setVisibility(View.VISIBLE);
                                    }
                                    diamondIcon.setVisibility(View.VISIBLE);
                                } else {
                                    rankContainer.setVisibility(View.GONE);
                                    diamondIcon.setVisibility(View.GONE);
                                }
                                selectedTab = index;
                                selectedPage = 0;
                                // Pages are rebuilt for the new category, then the period row gets
                                // a fresh navigator, then the header highlight moves with the
                                // default animation.
                                setupRankTabs(index);
                                initPeriodIndicator();
                                indicatorHelper.handlePageSelected(index);
                            }
                        });
                return clipTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The dp_27 dimension is read in pixels and used as the base height of the pill
                // that sits behind the selected header.
                float radius = context.getResources().getDimension(R.dimen.dp_27);
                float padding_1 = UIUtil.dip2px(context, 1);
                // Height is dp_27 minus 2dp and the corner radius is half of that, which gives a
                // full pill. At density 2 with dp_27 = 27dp: 54 - 4 = 50px tall, 25px radius,
                // drawn 1dp from the edge.
                indicator.setLineHeight(radius - 2 * padding_1);
                indicator.setRoundRadius((radius - 2 * padding_1) / 2);
                indicator.setYOffset(padding_1);
                indicator.setColors(Color.parseColor("#ffffff"));
                return indicator;
            }
        });
        indicator.setNavigator(navigator);
        indicatorHelper.attachMagicIndicator(indicator);
    }

    /**
     * 日\月\总
     */
    private void initPeriodIndicator() {
        // Runs again on every header switch, and each time the new navigator replaces the old one.
        MagicIndicator indicator = findViewById(R.id.magic_indicator2);
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Always 3 titles.
                return rankTitles.size();
            }
            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                SimplePagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                // 绑定数据
                titleView.setNormalColor(getResources().getColor(R.color.c_8c8c8c));
                titleView.setSelectedColor(getResources().getColor(R.color.text_nick_name));
                // The int overload loads the string resource with that id.
                titleView.setText(rankTitles.get(index));
                // The plain float size is read as sp.
                titleView.setTextSize(15);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Recorded on click; onPageSelected records the same value once the pager
                        // settles.
                        selectedPage = index;
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // 设置指示器
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // 设置为固定宽度模式
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // 设置颜色
                indicator.setColors(getResources().getColor(R.color.c_common_appcolor));
                // 设置尺寸
                indicator.setLineHeight(getResources().getDimensionPixelSize(R.dimen.dp_2_5));
                indicator.setLineWidth(getResources().getDimensionPixelSize(R.dimen.dp_17));
                indicator.setRoundRadius(getResources().getDimensionPixelSize(R.dimen.dp_2));
                return indicator;
            }
        });
        indicator.setNavigator(navigator);
        // 设置标题间距
        LinearLayout titleContainer = navigator.getTitleContainer();
        // Dividers sit only between titles, so the three titles get two gaps.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A ColorDrawable with no color set draws nothing; only its width of dp_34 matters, and it
        // acts as the gap.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return getResources().getDimensionPixelSize(R.dimen.dp_34);
            }
        });
        // 指示器和ViewPager绑定
        ViewPagerHelper.bind(indicator, viewPager);
        // ViewPager滚动监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Keeps selectedPage in step with swipes as well as clicks.
            @Override
            public void onPageSelected(int currentPage) {
                // 记录当前页
                selectedPage = currentPage;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
