/*
 * Shows the three anchor privileges as swipeable cards with a row of icon tabs above them.
 * onCreate builds one GradeCardItem per privilege from parallel resource arrays, attaches the card
 * adapter together with a ShadowTransformer, wires the MagicIndicator tabs to the same ViewPager,
 * and then jumps to the page given by the "index" extra. Tab images swap between two icon sets as
 * selection changes, and tapping a tab jumps straight to its card.
 */
package com.quadario.chatlive.libcenter.grade.view.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.grade.adapter.AnchorCardPagerAdapter;
import com.quadario.chatlive.libcenter.grade.model.GradeCardItem;
import com.quadario.chatlive.libcenter.widget.ShadowTransformer;
import com.quadario.libuikit.BaseActivity;
import com.umeng.socialize.utils.ContextUtil;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

/**
 * 描述：主播特权介绍
 */

public class AnchorPrivilegeIntroduceActivity extends BaseActivity {

    /**
     * Indexed by tab position; its length sets both the number of cards built in onCreate and the
     * tab count, so every parallel array here needs at least this many entries.
     */
    private int[] titleIcons = new int[]{
            R.drawable.level_paster,
            R.drawable.level_ban,
            R.drawable.level_hot
    };

    /**
     * Same order and length as titleIcons, giving the alternate image for each tab.
     */
    private int[] pressedTitleIcons = new int[]{
            R.drawable.level_paster_press,
            R.drawable.level_ban_press,
            R.drawable.level_hot_press
    };

    ViewPager viewPager;
    MagicIndicator magicIndicator;

    // one entry a privilege, in the order of the anchor list (AnchorPrivilegeViewModel) and the tab icons
    private int[] titleResIds = new int[]{R.string.anchor_privilege_rv_title1, R.string.anchor_privilege_rv_title2, R.string.anchor_privilege_rv_title3};
    private int[] iconResIds = new int[]{R.drawable.level_paster, R.drawable.level_ban, R.drawable.level_hot};
    private int[] firstContentResIds = new int[]{R.string.anchor_privilege_rv_msg1, R.string.anchor_privilege_rv_msg2, R.string.anchor_privilege_rv_msg3};
    private int[] secondContentResIds = new int[]{R.string.anchor_privilege_subtitle1, R.string.anchor_privilege_subtitle2, R.string.anchor_privilege_subtitle3};

    private AnchorCardPagerAdapter cardAdapter;
    private ShadowTransformer shadowTransformer;

    /**
     * Page opened first; stays 0 when the launching intent has no "index" extra.
     */
    private int startIndex = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libcenter_activity_privilege_introduce);
        setTitleText(getResources().getString(R.string.grade_privilege_introduce_title));

        magicIndicator = findViewById(R.id.magic_indicator_grade_introduce);
        viewPager = findViewById(R.id.vp_grade_introduce);

        startIndex = getIntent().getIntExtra("index", startIndex);

        cardAdapter = new AnchorCardPagerAdapter();
        // Each card takes its title, two text lines and image from the arrays at the same index,
        // so card i matches tab i.
        for (int i = 0; i < titleIcons.length; i++) {
            GradeCardItem cardItem = new GradeCardItem(
                    getResources().getString(titleResIds[i]),
                    getResources().getString(firstContentResIds[i]),
                    getResources().getString(secondContentResIds[i]),
                    iconResIds[i]);
            cardAdapter.addItem(cardItem);
        }

        // The transformer is given the adapter so it can reach each page's CardView and base
        // elevation; an offscreen limit of 1 keeps the pages on either side of the current one
        // instantiated.
        shadowTransformer = new ShadowTransformer(viewPager, cardAdapter);
        shadowTransformer.setZoomed(true);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPageTransformer(false, shadowTransformer);
        viewPager.setAdapter(cardAdapter);
        setupIndicator();
        // Runs after setupIndicator, so the pager listener that ViewPagerHelper.bind adds already
        // exists when the pager moves to startIndex.
        viewPager.setCurrentItem(startIndex);
    }

    private void setupIndicator() {
        magicIndicator.setBackgroundColor(Color.parseColor("#ffffff"));

        CommonNavigator commonNavigator = new CommonNavigator(ContextUtil.getContext());
        // Places the selected tab at 65% of the row's width when the row scrolls, animating the
        // move.
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setSmoothScroll(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                final CommonPagerTitleView simpleTitleView = new CommonPagerTitleView(context);
                simpleTitleView.setContentView(R.layout.pl_libcenter_vip_privilege_introduce_title);
                final ImageView titleImg = simpleTitleView.findViewById(R.id.iv_vip_introduce_title);

                // Only selection changes matter here: each swaps the tab image between titleIcons
                // and pressedTitleIcons at the tab's index, while enter and leave progress is
                // ignored.
                simpleTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        // 切换成未选中的状态
                        titleImg.setImageResource(titleIcons[index]);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        // 切换成选中的状态
                        titleImg.setImageResource(pressedTitleIcons[index]);
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float leavePercent, boolean leftToRight) {}

                    @Override
                    public void onLeave(int index, int totalCount, float enterPercent, boolean leftToRight) {}
                });

                simpleTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The transformer is told about the instant jump before setCurrentItem
                        // runs with smoothScroll false, so the pager switches straight to the
                        // tapped tab's card.
                        shadowTransformer.setInstantAnimation(true);
                        viewPager.setCurrentItem(index, false);
                    }
                });
                return simpleTitleView;
            }

            @Override
            public int getCount() {
                return titleIcons == null ? 0 : titleIcons.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator is drawn under the tabs; selection shows only through the swapped
                // icons.
                return null;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        // Forwards the pager's scroll and selection events to the indicator, which drives the
        // onSelected and onDeselected callbacks above.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
