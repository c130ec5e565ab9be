/*
 * Shows an anchor's ranking lists under two rows of tabs: a main row with two categories and a sub
 * row with three periods. Choosing a main tab makes setupPager rebuild the three period pages,
 * each a LiveRankFragment given a rank type and the anchor id, and the sub row is rebuilt and
 * bound to the ViewPager. Rank data arrives through a RankDialogViewModel scoped to the activity,
 * and the observer shows the total and whether the logged-in user is on the list, with their
 * score. The viewer's own summary row is hidden when the viewer is the anchor and when the second
 * main tab is selected.
 */
package com.quadario.chatlive.base.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quadario.chatlive.base.view.LiveRoomUtils;
import com.quadario.chatlive.base.view.adapter.RandingPagerAdapter;
import com.quadario.chatlive.base.view.fragment.LiveRankFragment;
import com.quadario.chatlive.base.view.tab.FragmentTab;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.biz2.model.stream.RankItemInfo;
import com.quadario.chatlive.biz2.model.stream.RankModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.viewmodel.RankDialogViewModel;
import com.quadario.chatlive.util.DisplayUtils;
import com.quadario.chatlive.util.GenderUtils;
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

/**
 * 直播间榜单
 */
public class LiveRankDialog extends DialogFragment {

    //一级tab标题
    private final static Integer[] mainTabTitles = new Integer[]{
            R.string.down_live_diamond,
            R.string.grade_update_wealth_meg9
    };

    /**
     * Page titles in the same order as the three rank types setupPager reads from a LiveRoomUtils
     * array, so entry i here names the page built from rank type i.
     */
    private final static Integer[] rankPeriodTitles = new Integer[]{
            R.string.rank_day,
            R.string.rank_month,
            R.string.rank_all
    };

    /**
     * Read from the arguments on each onCreateView and compared with the logged-in user's uid to
     * tell whether the viewer is the anchor.
     */
    private String anchorId;
    private ArrayList<FragmentTab> tabs;
    private RandingPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private ImageView diamondIcon;
    private RankDialogViewModel viewModel;
    /**
     * A fixed-size list view over rankPeriodTitles that gives the sub row its count and titles.
     */
    private List<Integer> rankPeriodList = Arrays.asList(rankPeriodTitles);


    /**
     * 第一个指示器的选中位置
     */
    public int mainTabIndex = 0;
    /**
     * 第二个指示器的选中位置
     */
    public int subTabIndex = 0;
    /**
     * 我的排行榜信息
     */
    private RoundedImageView rankIcon;
    TextView rankNameView;
    private TextView rankTitleView;
    private TextView needDiamondsView;
    private ImageView gotoRankButton;
    private ImageView closeButton;
    private TextView diamondsCountView;
    RelativeLayout canRankLayout;
    /**
     * Inflated only on the first onCreateView; later calls reuse it but still rebind listeners and
     * rebuild the content.
     */
    View rootView;
    private UserInfo userInfo;
    /**
     * Attached only to the main indicator. The main tabs are not tied to a pager, so
     * handlePageSelected is what moves that indicator's selection.
     */
    private FragmentContainerHelper indicatorHelper = new FragmentContainerHelper();

    /**
     * The anchor id goes into the argument bundle under "anchorId", which onCreateView reads back;
     * a dialog built without this factory has no arguments there.
     */
    public static LiveRankDialog newInstance(String args) {
        LiveRankDialog dialog = new LiveRankDialog();
        Bundle bundle = new Bundle();
        bundle.putString("anchorId", args);
        dialog.setArguments(bundle);
        return dialog;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ActivityDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_live_rank, container);
        }
        anchorId = getArguments().getString("anchorId");
        // bindViews must run before initContent, which writes to the views it finds and observes
        // the view model set up here.
        initViewModel();
        bindViews(rootView);
        initContent(rootView);
        return rootView;
    }

    private void initViewModel() {
        // Scoped to the hosting activity, so the same instance outlives this dialog and is shared
        // with anything else in that activity that asks for this class.
        viewModel = ViewModelProviders.of(getActivity()).get(RankDialogViewModel.class);
    }

    private void bindViews(View rootView) {
        canRankLayout = rootView.findViewById(R.id.rl_can_rank);
        rankNameView = rootView.findViewById(R.id.rank_name);
        rankIcon = rootView.findViewById(R.id.rank_icon);
        diamondIcon = rootView.findViewById(R.id.iv_diamond);
        closeButton = rootView.findViewById(R.id.img_rank_close);
        gotoRankButton = rootView.findViewById(R.id.goto_rank);
        diamondsCountView = rootView.findViewById(R.id.rank_diamonds_count);
        rankTitleView = rootView.findViewById(R.id.rank_title);
        needDiamondsView = rootView.findViewById(R.id.need_diamonds);
        viewPager = rootView.findViewById(R.id.view_pager);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        gotoRankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view model's dismissEvent fires before the dialog closes, for whatever
                // observes that event.
                viewModel.dismissEvent.call();
                dismiss();
            }
        });
    }


    private void initContent(View rootView) {
        // The cast value must be non-null, since its uid is read on the next line.
        userInfo = (UserInfo) UserSessionManager.getInstance().getUserInfoLive().getValue();
        if (anchorId.equals(userInfo.uid)) {
            //直播间主播页面,不显示文案
            canRankLayout.setVisibility(View.GONE);

        } else {
            //观众显示自己的昵称和头像
            canRankLayout.setVisibility(View.VISIBLE);
            rankNameView.setText(DisplayUtils.truncate(userInfo.nick));
            Glide.with(this).load(userInfo.avatar).apply(
                    new RequestOptions().dontAnimate().placeholder(GenderUtils.getGenderPlaceholder(userInfo.gender)).error(GenderUtils.getGenderPlaceholder(userInfo.gender))
            ).into(rankIcon);


        }


        // The pager gets its adapter before initSubIndicator binds the sub row to it.
        // handlePageSelected(0, false) then selects the first main tab without animation.
        setupPager(0);

        initMainIndicator(rootView);
        initSubIndicator(rootView);
        indicatorHelper.handlePageSelected(0, false);
        // Observed with the activity as lifecycle owner, so updates would keep coming after the
        // dialog is gone; onDestroy removes this observer for that reason.
        viewModel.rankData.observe(getActivity(), rankObserver);
    }

    /**
     * A raw Observer; every emitted value is cast to RankModel, and updateRank reads
     * data.data.total, so a null value would fail.
     */
    Observer rankObserver = new Observer() {
        @Override
        public void onChanged(@Nullable Object o) {
            updateRank((RankModel) o);
        }

        public void updateRank(@Nullable RankModel data) {
            setTotalCount(String.valueOf(data.data.total));

            boolean isJoinRank = false;
            String score = "0";
            List<RankItemInfo> mList = data.getListData();
            // Compares the user's uid with each entry's uid as a string and stops at the first
            // match. For example uid "1001" matches an entry with uid 1001 and shows its score;
            // with no match the score stays "0" and the not-on-list title is shown.
            for (RankItemInfo info : mList) {
                if (userInfo.uid.equals(String.valueOf(info.uid))) {
                    isJoinRank = true;
                    score = String.valueOf(info.score);
                    break;
                }
            }
            updateMyRank(isJoinRank, score);
        }
    };

    @Override
    public void onDestroy() {
        viewModel.rankData.removeObserver(rankObserver);
        super.onDestroy();
    }

    private void updateMyRank(boolean isJoinRank, String score) {
        rankTitleView.setText(isJoinRank ? R.string.already_on_list : R.string.not_on_list);
        needDiamondsView.setText(score);
    }

    /**
     * 根据一级tab设置榜单分页数据
     */
    public void setupPager(int index) {
        // Index 1 picks the second set of rank types and any other index picks the first; either
        // array needs at least three entries.
        String[] rankTypeArr = index == 1 ? LiveRoomUtils.rankTypesSecond : LiveRoomUtils.rankTypesFirst;

        // The same list object is cleared and refilled, because the pager adapter holds a
        // reference to it and reads the new contents after notifyDataSetChanged.
        if (tabs == null) {
            tabs = new ArrayList<>(rankPeriodTitles.length);
        } else {
            tabs.clear();
        }

        Bundle dayRateFragment = new Bundle();
        dayRateFragment.putString("rank_type", rankTypeArr[0]);
        dayRateFragment.putString("anchorid", anchorId);
        tabs.add(new FragmentTab(getResources().getString(rankPeriodList.get(0)), LiveRankFragment.class, dayRateFragment));

        Bundle weekRateFragment = new Bundle();
        weekRateFragment.putString("rank_type", rankTypeArr[1]);
        weekRateFragment.putString("anchorid", anchorId);
        tabs.add(new FragmentTab(getResources().getString(rankPeriodList.get(1)), LiveRankFragment.class, weekRateFragment));

        Bundle monthRateFragment = new Bundle();
        monthRateFragment.putString("rank_type", rankTypeArr[2]);
        monthRateFragment.putString("anchorid", anchorId);
        tabs.add(new FragmentTab(getResources().getString(rankPeriodList.get(2)), LiveRankFragment.class, monthRateFragment));


        // ViewPager raises any limit below 1 to 1, so neighbouring pages are still kept.
        viewPager.setOffscreenPageLimit(0);
        // On later calls the existing adapter, which answers POSITION_NONE, recreates all three
        // pages with the new bundles. The first call creates it with the child fragment manager.
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        } else {
            pagerAdapter = new RandingPagerAdapter(getChildFragmentManager(), getContext().getApplicationContext(), tabs);
            viewPager.setAdapter(pagerAdapter);
        }
        // Returns to the first period page, matching the subTabIndex reset done by the main tab
        // click.
        viewPager.setCurrentItem(0);
    }

    /**
     * 设置榜单总数
     */
    public void setTotalCount(String total) {
        diamondsCountView.setText(total);
    }



    private void initMainIndicator(View rootView) {
        MagicIndicator magicIndicator = rootView.findViewById(R.id.magic_indicator1);
        magicIndicator.setBackgroundResource(R.drawable.rank_round_indicator_bg);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());


        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mainTabTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ClipPagerTitleView titleView = new ClipPagerTitleView(context);
                titleView.setText(getResources().getString(mainTabTitles[position]));
                titleView.setTextColor(Color.parseColor("#949494"));
                titleView.setClipColor(Color.parseColor("#383838"));
                titleView.setTextSize(UIUtil.dip2px(context, 15));
                int padding = UIUtil.dip2px(context, 17);
                int vPadding = UIUtil.dip2px(context, 10);
                titleView.setPadding(padding, vPadding, padding, vPadding);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Main tab 0 shows the diamond icon, and shows the summary row unless the
                        // viewer is the anchor; tab 1 hides both.
                        if (position == 0) {
                            if (!anchorId.equals(userInfo.uid)) {
                                canRankLayout.setVisibility(View.VISIBLE);
                            }
                            diamondIcon.setVisibility(View.VISIBLE);
                        } else {
                            canRankLayout.setVisibility(View.GONE);
                            diamondIcon.setVisibility(View.GONE);
                        }
                        mainTabIndex = position;
                        subTabIndex = 0;
                        // setupPager rebuilds the pages, then the sub row is rebuilt against the
                        // same pager, and then the main indicator moves to the clicked tab.
                        setupPager(position);
                        initSubIndicator(LiveRankDialog.this.rootView);
                        indicatorHelper.handlePageSelected(position);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.RoundPagerIndicator rankRoundPagerIndicator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.RoundPagerIndicator(context);
                // The pill is the bar height less 1 dp above and below, with a radius of half that
                // height. For example, if the dimension is 54 px and 1 dp is 2 px, lineHeight is
                // 50 and the radius is 25.
                float height = context.getResources().getDimension(R.dimen.dp_27);

                float yOffset = UIUtil.dip2px(context, 1);
                float lineHeight = height - yOffset * 2;
                rankRoundPagerIndicator.setLineHeight(lineHeight);
                rankRoundPagerIndicator.setRoundRadius(lineHeight / 2);
                rankRoundPagerIndicator.setYOffset(yOffset);
                rankRoundPagerIndicator.setColors(Color.parseColor("#ffffff"));

                return rankRoundPagerIndicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        indicatorHelper.attachMagicIndicator(magicIndicator);
    }


    private void initSubIndicator(View rootView) {
        // Runs again on every main tab click, giving the same MagicIndicator a new navigator each
        // time.
        final MagicIndicator magicIndicator = rootView.findViewById(R.id.magic_indicator2);
        final CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return rankPeriodList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);

                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.c_8c8c8c));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.text_nick_name));

                // The Integer unboxes to int, so the resource-id overload of setText is used and
                // the string resource text is shown.
                simplePagerTitleView.setText(rankPeriodList.get(position));
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        subTabIndex = position;
                        viewPager.setCurrentItem(position);

                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {

                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(getResources().getColor(R.color.c_common_appcolor));
                indicator.setLineHeight(getResources().getDimensionPixelSize(R.dimen.dp_2_5));
                indicator.setLineWidth(getResources().getDimensionPixelSize(R.dimen.dp_17));
                indicator.setRoundRadius(getResources().getDimensionPixelSize(R.dimen.dp_2));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        // getTitleContainer returns the container only after setNavigator has attached the
        // navigator, so this call must follow it.
        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // Only the width matters: a ColorDrawable with default color 0 is transparent, so it adds
        // blank space of that width between titles.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return getResources().getDimensionPixelSize(R.dimen.dp_34);
            }
        });

        // Links pager scrolling and selection to the sub row so the tab highlight follows swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // Keeps subTabIndex in step with pages selected by swiping, not only by title clicks.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                subTabIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }


}
