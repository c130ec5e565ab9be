/*
 * Presents VIP privileges as a carousel of cards in a ViewPager, with a scrollable row of icon
 * tabs above it. Six parallel arrays of 18 entries each, indexed by privilege position, supply the
 * selected and deselected tab icons and each card's title, subtitle, content and image. onCreate
 * turns one index at a time into a GradeCardItem for VipCardPagerAdapter, attaches
 * ShadowTransformer to the page transitions and builds the tab row. Only then does it jump to the
 * starting card from the optional "index" extra, so the bound tab row sees that selection. The
 * button closes this screen and opens VipPrivilegeActivity.
 */
package com.quadario.chatlive.libcenter.vip.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.grade.model.GradeCardItem;
import com.quadario.chatlive.libcenter.vip.adapter.VipCardPagerAdapter;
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

public class VipPrivilegeIntroduceActivity extends BaseActivity {


    MagicIndicator magicIndicator;
    ViewPager viewPager;
    /**
     * 立即开通按钮
     */
    Button introduceButton;

    private VipCardPagerAdapter cardPagerAdapter;
    private ShadowTransformer shadowTransformer;


    /**
     * Icon shown on the selected tab. All six arrays share one order (1–9, then 13, 15, 14, 18,
     * 11, 12, 10, 16, 17). Reordering or resizing one without the others mismatches cards and tabs
     * or throws ArrayIndexOutOfBoundsException.
     */
    private int[] introduceImages = {R.drawable.vip_introduce_1, R.drawable.vip_introduce_2, R.drawable.vip_introduce_3, R.drawable.vip_introduce_4, R.drawable.vip_introduce_5, R.drawable.vip_introduce_6, R.drawable.vip_introduce_7, R.drawable.vip_introduce_8,
            R.drawable.vip_introduce_9, R.drawable.vip_introduce_13, R.drawable.vip_introduce_15, R.drawable.vip_introduce_14, R.drawable.vip_introduce_18, R.drawable.vip_introduce_11,
            R.drawable.vip_introduce_12, R.drawable.vip_introduce_10, R.drawable.vip_introduce_16, R.drawable.vip_introduce_17};
    /**
     * Icon set on a tab when it loses selection, indexed the same way as introduceImages.
     */
    private int[] introducePressImages = {R.drawable.vip_introduce_press_1, R.drawable.vip_introduce_press_2, R.drawable.vip_introduce_press_3, R.drawable.vip_introduce_press_4, R.drawable.vip_introduce_press_5, R.drawable.vip_introduce_press_6, R.drawable.vip_introduce_press_7, R.drawable.vip_introduce_press_8, R.drawable.vip_introduce_press_9,
            R.drawable.vip_introduce_press_13, R.drawable.vip_introduce_press_15, R.drawable.vip_introduce_press_14, R.drawable.vip_introduce_press_18,
            R.drawable.vip_introduce_press_11, R.drawable.vip_introduce_press_12, R.drawable.vip_introduce_press_10, R.drawable.vip_introduce_press_16, R.drawable.vip_introduce_press_17};


    private int[] titleResIds = {R.string.vip_privilege_msg1, R.string.vip_privilege_msg2, R.string.vip_privilege_msg3, R.string.vip_privilege_msg4, R.string.vip_privilege_msg5
            , R.string.vip_privilege_msg6, R.string.vip_privilege_msg7, R.string.vip_privilege_msg8, R.string.vip_privilege_msg9
            , R.string.vip_privilege_msg13, R.string.vip_privilege_msg15, R.string.vip_privilege_msg14, R.string.vip_privilege_msg18
            , R.string.vip_privilege_msg11, R.string.vip_privilege_msg12, R.string.vip_privilege_msg10, R.string.vip_privilege_msg16, R.string.vip_privilege_msg17};


    private int[] cardImages = {R.drawable.vip_card_image1, R.drawable.vip_card_image2, R.drawable.vip_card_image3, R.drawable.vip_card_image4, R.drawable.vip_card_image5, R.drawable.vip_card_image6, R.drawable.vip_card_image7, R.drawable.vip_card_image8, R.drawable.vip_card_image9,
            R.drawable.vip_card_image13, R.drawable.vip_card_image15, R.drawable.vip_card_image14, R.drawable.vip_card_image18, R.drawable.vip_card_image11,
            R.drawable.vip_card_image12, R.drawable.vip_card_image10, R.drawable.vip_card_image16, R.drawable.vip_card_image17};


    /**
     * The first twelve cards use vip_privilege_vip_svip_title and the last six use
     * vip_privilege_svip_title.
     */
    private int[] subtitleResIds = {R.string.vip_privilege_vip_svip_title, R.string.vip_privilege_vip_svip_title, R.string.vip_privilege_vip_svip_title, R.string.vip_privilege_vip_svip_title, R.string.vip_privilege_vip_svip_title,
            R.string.vip_privilege_vip_svip_title, R.string.vip_privilege_vip_svip_title, R.string.vip_privilege_vip_svip_title, R.string.vip_privilege_vip_svip_title,
            R.string.vip_privilege_vip_svip_title, R.string.vip_privilege_vip_svip_title, R.string.vip_privilege_vip_svip_title, R.string.vip_privilege_svip_title,
            R.string.vip_privilege_svip_title, R.string.vip_privilege_svip_title, R.string.vip_privilege_svip_title, R.string.vip_privilege_svip_title, R.string.vip_privilege_svip_title};

    private int[] contentResIds = {R.string.vip_privilege_content_1, R.string.vip_privilege_content_2, R.string.vip_privilege_content_3, R.string.vip_privilege_content_4, R.string.vip_privilege_content_5, R.string.vip_privilege_content_6
            , R.string.vip_privilege_content_7, R.string.vip_privilege_content_8, R.string.vip_privilege_content_9, R.string.vip_privilege_content_13,
            R.string.vip_privilege_content_15, R.string.vip_privilege_content_14, R.string.vip_privilege_content_18, R.string.vip_privilege_content_11, R.string.vip_privilege_content_12, R.string.vip_privilege_content_10, R.string.vip_privilege_content_16, R.string.vip_privilege_content_17};

    /**
     * Stays 0 when the launching intent carries no "index" extra.
     */
    private int startIndex = 0;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libcenter_activity_vip_privilege_introduce);
        setTitleText(getResources().getString(R.string.vip_privilege_introduce_title));
        magicIndicator = findViewById(R.id.magic_indicator_vip_introduce);
        viewPager = findViewById(R.id.vp_vip_introduce);
        introduceButton = findViewById(R.id.bt_vip_introduce);

        introduceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing first removes this screen from the back stack, so pressing back from
                // VipPrivilegeActivity does not return here.
                finish();

                Intent intent = new Intent(VipPrivilegeIntroduceActivity.this, VipPrivilegeActivity.class);
                startActivity(intent);
            }
        });


        // Out-of-range values are not checked here; ViewPager.setCurrentItem clamps them to
        // 0..count-1, so for example 25 lands on card 17.
        startIndex = getIntent().getIntExtra("index", startIndex);

        cardPagerAdapter = new VipCardPagerAdapter();
        // The loop is bounded by introduceImages.length, yet it reads the other arrays at the same
        // index, which relies on their equal lengths.
        for (int index = 0; index < introduceImages.length; index++) {
            cardPagerAdapter.addCard(new GradeCardItem(getResources().getString(titleResIds[index]), getResources().getString(subtitleResIds[index]),
                    getResources().getString(contentResIds[index]), cardImages[index]));
        }
        shadowTransformer = new ShadowTransformer(viewPager, cardPagerAdapter);
        shadowTransformer.setZoomed(true);

        // Keeps one card on each side of the current one built, so neighbours are ready for the
        // transformer's effect.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPageTransformer(false, shadowTransformer);
        viewPager.setAdapter(cardPagerAdapter);

        setupIndicator();

        // Runs after setupIndicator so the bound navigator receives the initial selection and
        // marks the matching tab.
        viewPager.setCurrentItem(startIndex);
    }


    private void setupIndicator() {
        magicIndicator.setBackgroundColor(Color.parseColor("#ffffff"));

        // Built with the context from ContextUtil.getContext() rather than this activity. Each
        // title view is created with the context the navigator passes to getTitleView.
        CommonNavigator commonNavigator = new CommonNavigator(ContextUtil.getContext());

        //设置偏移
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setSmoothScroll(true);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The array is always initialized here, so this returns 18, the same number of
                // cards the adapter was given.
                return introduceImages == null?0:introduceImages.length;
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int position) {

                CommonPagerTitleView titleView = new CommonPagerTitleView(context);

                // Each tab inflates its own copy of this layout, and the ImageView found below
                // belongs to that copy only.
                titleView.setContentView(R.layout.pl_libcenter_vip_privilege_introduce_title);

                final ImageView titleImage = titleView.findViewById(R.id.iv_vip_introduce_title);

                titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

                    @Override
                    public void onSelected(int index, int totalCount) {
                        // Until the first selection or deselection callback, the tab shows
                        // whatever image the inflated layout defines.
                        titleImage.setImageResource(introduceImages[index]);
                    }

                    @Override
                    public void onDeselected(int leavedIndex, int totalCount) {
                        titleImage.setImageResource(introducePressImages[leavedIndex]);
                    }

                    // Left empty, so icons switch only at selection changes rather than blending
                    // during a swipe.
                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {


                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }
                });

                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tells the transformer to skip its animated transition for this jump. The
                        // non-smooth setCurrentItem then moves straight to the tapped card instead
                        // of sliding past every card in between (for example from 0 to 17).
                        shadowTransformer.setInstantAnimation(true);
                        viewPager.setCurrentItem(position,false);
                    }
                });

                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // A null indicator draws no underline; only the icon swaps show which tab is
                // selected.
                return null;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Forwards pager scrolls and selections to the tab row, which drives the onSelected and
        // onDeselected icon swaps and keeps the selected tab scrolled into view.
        ViewPagerHelper.bind(magicIndicator, viewPager);


    }



}
