/*
 * Shows the grade privileges as a row of swipeable cards, with an icon tab strip above them that
 * follows the pager. onCreate builds one GradeCardItem per privilege from the parallel title,
 * description, subtitle and icon arrays and loads them into the pager adapter. It then installs a
 * ShadowTransformer on the pager. initIndicator builds the tab strip and binds it to the same
 * ViewPager. Only after that does the pager jump to the page named by the "index" extra, so the
 * strip also takes that starting page.
 */
package com.quadario.chatlive.libcenter.grade.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.grade.model.GradeCardItem;
import com.quadario.chatlive.libcenter.grade.adapter.GradeCardPagerAdapter;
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

public class GradePrivilegeIntroduceActivity extends BaseActivity {

    /**
     * Both views are looked up in onCreate after setContentView, and initIndicator reads both.
     */
    ViewPager viewPager;
    MagicIndicator magicIndicator;

    private ShadowTransformer shadowTransformer;

    private GradeCardPagerAdapter pagerAdapter;

    // indicator tab icons
    private int[] levelLabelIcons = {R.drawable.level_label, R.drawable.level_hang, R.drawable.level_businesscard, R.drawable.level_special, R.drawable.level_gift};
    // alternate indicator tab icons
    private int[] levelPressedIcons = {R.drawable.level_label_press, R.drawable.level_hang_press, R.drawable.level_businesscard_press, R.drawable.level_special_press, R.drawable.level_gift_press};

    // one entry a privilege, in the order of the level list (GradePrivilegeViewModel) and the tab icons
    private int[] titleIds = {R.string.grade_privilege_rv_title1, R.string.grade_privilege_rv_title2, R.string.grade_privilege_rv_title3, R.string.grade_privilege_rv_title4, R.string.grade_privilege_rv_title5};
    /**
     * Holds the card icons; for every privilege these are the same drawables as levelLabelIcons.
     */
    private int[] iconIds = {R.drawable.level_label, R.drawable.level_hang, R.drawable.level_businesscard, R.drawable.level_special, R.drawable.level_gift};
    private int[] descriptionIds = {R.string.grade_privilege_rv_msg1, R.string.grade_privilege_rv_msg2, R.string.grade_privilege_rv_msg3, R.string.grade_privilege_rv_msg4, R.string.grade_privilege_rv_msg5};
    private int[] subtitleIds = {R.string.grade_privilege_subtitle1, R.string.grade_privilege_subtitle2, R.string.grade_privilege_subtitle3, R.string.grade_privilege_subtitle4, R.string.grade_privilege_subtitle5};

    /**
     * Page to open on; it stays 0 when the caller sends no "index" extra.
     */
    private int selectedIndex = 0;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libcenter_activity_privilege_introduce);
        setToolbarTitle(getResources().getString(R.string.grade_privilege_introduce_title));

        magicIndicator = findViewById(R.id.magic_indicator_grade_introduce);
        viewPager = findViewById(R.id.vp_grade_introduce);

        Intent intent = getIntent();
        // There is no range check here; ViewPager.setCurrentItem clamps the index to 0..count-1.
        selectedIndex = intent.getIntExtra("index", selectedIndex);

        pagerAdapter = new GradeCardPagerAdapter();

        // The loop bound comes from levelLabelIcons, so titleIds, descriptionIds, subtitleIds and
        // iconIds must each have at least that many entries, or the indexing throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < levelLabelIcons.length; i++) {
            pagerAdapter.addItem(new GradeCardItem(getResources().getString(titleIds[i]), getResources().getString(descriptionIds[i]), getResources().getString(subtitleIds[i]), iconIds[i]));
        }

        // The transformer is given both the pager and the adapter before it is installed as the
        // page transformer.
        shadowTransformer = new ShadowTransformer(viewPager, pagerAdapter);
        shadowTransformer.setZoomed(true);

        // Keeps one page on each side of the current card alive, so neighbouring cards are ready
        // while swiping.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPageTransformer(false, shadowTransformer);
        viewPager.setAdapter(pagerAdapter);

        initIndicator();
        viewPager.setCurrentItem(selectedIndex);
    }


    private void initIndicator(){
        magicIndicator.setBackgroundColor(Color.parseColor("#ffffff"));
        CommonNavigator navigator= new CommonNavigator(ContextUtil.getContext());
        // Places the selected tab about 65% of the way across the strip when it scrolls.
        navigator.setScrollPivotX(0.65f);
        navigator.setSmoothScroll(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count equals the number of label icons, which is the number of pages
                // added above.
                return levelLabelIcons ==null ? 0: levelLabelIcons.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                CommonPagerTitleView indicatorTitleView =new CommonPagerTitleView(context);
                indicatorTitleView.setContentView(R.layout.pl_libcenter_vip_privilege_introduce_title);
                final ImageView ivTitle=indicatorTitleView.findViewById(R.id.iv_vip_introduce_title);
                indicatorTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        // The selected tab shows its levelLabelIcons drawable.
                        ivTitle.setImageResource(levelLabelIcons[index]);
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        // Every tab that is not selected shows the matching levelPressedIcons
                        // drawable instead.
                        ivTitle.setImageResource(levelPressedIcons[index]);
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }
                });
                indicatorTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tapped tab switches instant animation on and then jumps to the page
                        // without a smooth scroll.
                        shadowTransformer.setInstantAnimation(true);
                        viewPager.setCurrentItem(index,false);
                    }
                });
                return indicatorTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // With no indicator drawable there is no underline, so selection shows only
                // through the icon swap.
                return null;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Binding forwards the pager's scroll and selection events to the tab strip, which then
        // fires the title listeners above.
        ViewPagerHelper.bind(magicIndicator,viewPager);
    }
}
