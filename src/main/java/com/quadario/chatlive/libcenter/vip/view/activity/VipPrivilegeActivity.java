/*
 * Shows a two-page VIP/SVIP membership screen and lets the user buy a 1, 3, 6 or 12 month plan
 * through a payment-channel dialog. onCreate decides the pay mode, then builds the UI either at
 * once, when product lists are already loaded, or after the view model reports that loading them
 * succeeded. In both paths readIntentExtras runs before initViews, because the pages, prices and
 * currency read the flags it sets. Swiping the pager or tapping a tab switches vipType, the
 * labels, the prices and the privilege icon grid. A price button stores productId and monthCount
 * and opens the dialog, whose options set payType before the pay button starts the purchase. A
 * successful pay event reloads user info, which rebuilds both pages with fresh membership flags
 * and expiry dates.
 */
package com.quadario.chatlive.libcenter.vip.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.PayProducts;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.biz2.model.myinfo.MyInfoDetailModel;
import com.quadario.chatlive.biz2.model.pay.event.PayEvent;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.data.bus.LiveEventBus;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.model.PrivilegeIcon;
import com.quadario.chatlive.libcenter.vip.adapter.VipPrivilegeIconAdapter;
import com.quadario.chatlive.libcenter.vip.viewmodel.VipPrivilegeViewModel;
import com.quadario.chatlive.libcenter.widget.VipUpgradeDialog;
import com.quadario.chatlive.util.AppUtils;
import com.quadario.chatlive.util.TimeFormatter;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libdd.Analytics;
import com.quadario.libuikit.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Screen reached by this route path; clicks on both tabs and all four price buttons go through the
 * shared onClick.
 */
@Route(path = "/both_live_center/vip_privilege_activity")
public class VipPrivilegeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tolerance for isNearZero; a pager offset between -0.00001 and 0.00001 counts as zero.
     */
    private static final float FLOAT_EPSILON = 0.00001f;

    LinearLayout titleLayout;
    LinearLayout bottomLineLayout;
    LinearLayout monthPriceLayout;

    LinearLayout vipTab;
    LinearLayout svipTab;
    View vipLine;
    View svipLine;
    ViewPager viewPager;
    View vipBottomLine;
    View svipBottomLine;

    TextView vipMonthOne;
    TextView vipPriceOne;
    TextView vipMonthTwo;
    TextView vipPriceTwo;
    TextView vipMonthThree;
    TextView vipPriceThree;
    TextView vipMonthFour;
    TextView vipPriceFour;

    Button buttonOne;
    Button buttonTwo;
    Button buttonThree;
    Button buttonFour;
    View vipMonthBottomView;

    RecyclerView iconRecyclerView;
    ImageView vipBackground;
    ImageView svipBackground;
    TextView privilegeNumText;
    LinearLayout bottomTitleLayout;

    /**
     * pagerAdapter keeps its own copy of the page views, so pageViews is a staging list that
     * setupPages refills and hands over through updatePages.
     */
    private MyPagerAdapter pagerAdapter;
    private List<View> pageViews;
    private VipPrivilegeIconAdapter iconAdapter;
    /**
     * Index of the selected pager page, updated in onPageSelected; 0 is the VIP page and 1 the
     * SVIP page.
     */
    int currentPage = 0;
    /**
     * Either "vip" or "svip"; onClick uses it to pick which id and price lists a button buys from,
     * and the pay button reports it to analytics.
     */
    private String vipType = "vip";
    /**
     * Backing list shared with iconAdapter; it is cleared and refilled in place when
     * privilegeItems changes, so the adapter keeps the same list reference.
     */
    List<PrivilegeIcon> privileges = new ArrayList<>();
    /**
     * productId and monthCount are set by a price button before the dialog opens and are read only
     * when the dialog's pay button is pressed.
     */
    private String productId = "";
    private String monthCount = "";
    /**
     * Default channel; showPayDialog overwrites it with the first option's type each time the
     * dialog opens, and the option listeners change it afterwards.
     */
    private String payType = "wechat";
    /**
     * Expiry timestamps from intent extras or user info; they stay 0 when the value is absent or
     * unparsable.
     */
    private long vipEndTime = 0;
    private long svipEndTime = 0;
    private boolean isVip = false;
    private boolean isSvip = false;
    private boolean isChinese = false;
    /**
     * Overwritten in onCreate before any UI is built: false on domestic builds, otherwise the
     * session's isThirdPayAllowed value.
     */
    private boolean isGooglePay = true;
    VipPrivilegeViewModel viewModel;
    /**
     * Dialog titles for the two tiers, read from string resources in initViews.
     */
    private String vipBottomTitle = "";
    private String svipBottomTitle = "";
    /**
     * Page to open first, from the "index" extra; 1 opens the SVIP page and any other value opens
     * the VIP page.
     */
    private int initialIndex = 0;

    /**
     * Sets the pay mode and the isIndia flag, subscribes the observers, then builds the views
     * either immediately or once products load. The view model is obtained before either path
     * because both the product check and the pay manager setup go through it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialIndex = getIntent().getIntExtra("index", 0);
        setContentView(R.layout.pl_libcenter_activity_vip_privilege);
        // Domestic builds never use the isGooglePay path; other builds take the session's answer.
        if (AppUtils.isDomesticBuild()) {
            isGooglePay = false;
        } else {
            isGooglePay = UserSessionManager.getInstance().isThirdPayAllowed();
        }
        UserInfo userInfo = UserSessionManager.getInstance().getUserInfoLive().getValue();
        // split takes a regex, so the bar is escaped; "91|123" gives ["91","123"] and sets
        // isIndia, while a phone with no bar yields a one-element array holding the whole number.
        String[] strings = userInfo.phone.split("\\|");
        if (strings != null && strings.length != 0) {
            isIndia = "91".equals(strings[0]);
        }
        //统计
        Analytics.getInstance().trackEvent(this, "paymentDetailPage", null);
        viewModel = obtainViewModel(this);
        viewModel.setContext(this);
        // toastObserver is a field initialized when the activity is constructed, so it is already
        // set here.
        viewModel.errorEvent.observeEvent(this, toastObserver);
        // Product lists already present: register the VIP and SVIP ids with the pay manager and
        // build the screen synchronously.
        if (null != PayProducts.goldIds && PayProducts.goldIds.size() > 0) {
            List<String> supportedIds = new ArrayList<>();
            supportedIds.clear();
            // The supported ids are all VIP ids followed by all SVIP ids, in list order.
            for (String id : PayProducts.vipIds) {
                supportedIds.add(id);
            }
            for (String id : PayProducts.svipIds) {
                supportedIds.add(id);
            }
            viewModel.initPayManager(supportedIds);
            readIntentExtras();
            initViews();
        } else {
            // Otherwise fetch products first; a true productLoadResult runs the same setup as the
            // branch above, a false one shows a toast and closes the screen.
            viewModel.loadProducts();
            viewModel.productLoadResult.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean status) {
                    if (status) {
                        List<String> supportedIds = new ArrayList<>();
                        supportedIds.clear();
                        for (String id : PayProducts.vipIds) {
                            supportedIds.add(id);
                        }
                        for (String id : PayProducts.svipIds) {
                            supportedIds.add(id);
                        }
                        viewModel.initPayManager(supportedIds);
                        readIntentExtras();
                        initViews();
                    } else {
                        ToastUtils.show(com.quadario.chatlive.libcenter.vip.view.activity.VipPrivilegeActivity.this, getResources().getString(R.string.master_room_loading_text));
                        finish();
                    }
                }
            });
        }
        // Both observers are tied to this activity's lifecycle and are registered whichever path
        // builds the views.
        observePayEvents();
        observeUserInfo();
    }

    /**
     * Binds views and listeners, fills the pager, hooks the page listener and icon grid, then
     * shows the page chosen by initialIndex. Depends on readIntentExtras having already set isVip,
     * isSvip, the expiry times and isChinese.
     */
    private void initViews() {
        vipTab = findViewById(R.id.ll_vip_privilege);
        vipTab.setOnClickListener(this);
        svipTab = findViewById(R.id.ll_svip_privilege);
        svipTab.setOnClickListener(this);
        vipLine = findViewById(R.id.v_vip_line);
        svipLine = findViewById(R.id.v_svip_line);
        viewPager = findViewById(R.id.vp_vip_privilege);
        vipBottomLine = findViewById(R.id.v_vip_bottom_line);
        svipBottomLine = findViewById(R.id.v_svip_bottom_line);
        vipMonthOne = findViewById(R.id.tv_vip_month_one);
        vipPriceOne = findViewById(R.id.tv_vip_price_one);
        buttonOne = findViewById(R.id.bt_vip_one);
        buttonOne.setOnClickListener(this);
        buttonTwo = findViewById(R.id.bt_vip_two);
        buttonTwo.setOnClickListener(this);
        buttonThree = findViewById(R.id.bt_vip_three);
        buttonThree.setOnClickListener(this);
        buttonFour = findViewById(R.id.bt_vip_four);
        buttonFour.setOnClickListener(this);
        vipMonthTwo = findViewById(R.id.tv_vip_month_two);
        vipPriceTwo = findViewById(R.id.tv_vip_price_two);
        vipMonthThree = findViewById(R.id.tv_vip_month_three);
        vipPriceThree = findViewById(R.id.tv_vip_price_three);
        vipMonthFour = findViewById(R.id.tv_vip_month_four);
        vipPriceFour = findViewById(R.id.tv_vip_price_four);
        iconRecyclerView = findViewById(R.id.rv_vip_privilege_icon);
        vipBackground = findViewById(R.id.iv_vip_privilege_vip_bg);
        svipBackground = findViewById(R.id.iv_vip_privilege_svip_bg);
        privilegeNumText = findViewById(R.id.tv_vip_privilege_num);
        titleLayout = findViewById(R.id.ll_vip_privilege_title);
        bottomLineLayout = findViewById(R.id.ll_vip_privilege_bottom_line);
        monthPriceLayout = findViewById(R.id.ll_vip_privilege_month_price);
        vipMonthBottomView = findViewById(R.id.v_vip_month_bottom);
        bottomTitleLayout = findViewById(R.id.ll_vip_bottom_title);
        vipBottomTitle = getResources().getString(R.string.vip_privilege_bottom_title1);
        svipBottomTitle = getResources().getString(R.string.vip_privilege_bottom_title2);
        setTitleText(getResources().getString(R.string.vip_privilege_title));
        pageViews = new ArrayList<>();
        // The adapter is created with the still-empty list; setupPages then fills it through
        // updatePages.
        pagerAdapter = new MyPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        setupPages();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Cross-fades the two backgrounds only while swiping between page 0 and page 1; an
                // offset of 0.25 gives VIP alpha (int)(255*0.75)=191 and SVIP alpha
                // (int)(255*0.25)=63. A near-zero offset leaves both alphas as they were.
                if (!isNearZero(positionOffset) && position == 0) {
                    vipBackground.getBackground().setAlpha((int) (255 * (1 - positionOffset)));
                    svipBackground.getBackground().setAlpha((int) (255 * positionOffset));
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 selects the VIP tab and any other page the SVIP tab; either call also
                // reloads the privilege grid.
                currentPage = position;
                if (position == 0) {
                    selectVipTab();
                } else {
                    selectSvipTab();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        iconAdapter = new VipPrivilegeIconAdapter(this, R.layout.pl_libcenter_vip_privilege_icon_adapter, privileges);
        // Three icons per row.
        iconRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        iconRecyclerView.setAdapter(iconAdapter);
        iconAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the introduction screen with the tapped grid position as its "index"
                // extra.
                Intent intent = new Intent(com.quadario.chatlive.libcenter.vip.view.activity.VipPrivilegeActivity.this, VipPrivilegeIntroduceActivity.class);
                intent.putExtra("index", position);
                startActivity(intent);
            }
        });
        viewModel.privilegeItems.observe(this, new Observer<List<PrivilegeIcon>>() {
            @Override
            public void onChanged(@Nullable List<PrivilegeIcon> icons) {
                updateIcons(icons);
            }

            // Replaces the contents in place and refreshes; the adapter was built on this same
            // list, so swapping in a new list would not reach it.
            public void updateIcons(@Nullable List<PrivilegeIcon> icons) {
                privileges.clear();
                privileges.addAll(icons);
                iconAdapter.notifyDataSetChanged();
            }
        });
        // Sets tab state and both background alphas directly, so the opening page shows its own
        // background fully opaque without waiting for a swipe.
        if (initialIndex == 1) {
            viewPager.setCurrentItem(1);
            selectSvipTab();
            vipBackground.getBackground().setAlpha(0);
            svipBackground.getBackground().setAlpha(255);
        } else {
            viewPager.setCurrentItem(0);
            selectVipTab();
            vipBackground.getBackground().setAlpha(255);
            svipBackground.getBackground().setAlpha(0);
        }
    }

    /**
     * 更新VIP/SVIP页面的状态
     */
    private void setupPages() {
        // Inflates two fresh page views on each call and swaps them into the adapter; because
        // getItemPosition returns POSITION_NONE, the pager drops the old views and shows the new
        // ones. Needs pagerAdapter, which initViews creates.
        pageViews.clear();
        LayoutInflater inflater = getLayoutInflater();
        View vipView = inflater.inflate(R.layout.pl_libcenter_vip_privilege_vip_item, null);
        // A VIP member sees the expiry block with the formatted vipEndTime; others see the default
        // block. Exactly one of the two blocks is visible.
        if (isVip) {//已经是VIP会员，需要添加到期时间
            vipView.findViewById(R.id.vip_item_default).setVisibility(View.GONE);
            vipView.findViewById(R.id.vip_item_is).setVisibility(View.VISIBLE);
            TextView timeText = vipView.findViewById(R.id.tv_vip_item_time);
            timeText.setText(TimeFormatter.formatDate(vipEndTime));
        } else {
            vipView.findViewById(R.id.vip_item_default).setVisibility(View.VISIBLE);
            vipView.findViewById(R.id.vip_item_is).setVisibility(View.GONE);
        }
        View svipView = inflater.inflate(R.layout.pl_libcenter_vip_privilege_svip_item, null);
        // Same switch for the SVIP page, using svipEndTime.
        if (isSvip) {//已经是SVIP会员，需要添加到期时间
            svipView.findViewById(R.id.svip_item_default).setVisibility(View.GONE);
            svipView.findViewById(R.id.svip_item_is).setVisibility(View.VISIBLE);
            TextView timeText = svipView.findViewById(R.id.tv_svip_item_time);
            timeText.setText(TimeFormatter.formatDate(svipEndTime));
        } else {
            svipView.findViewById(R.id.svip_item_default).setVisibility(View.VISIBLE);
            svipView.findViewById(R.id.svip_item_is).setVisibility(View.GONE);
        }
        pageViews.add(vipView);
        pageViews.add(svipView);
        pagerAdapter.updatePages(pageViews);
    }

    /**
     * Returns the parsed number, or 0 when the text is null or not a valid long; for example "abc"
     * gives 0.
     */
    private long parseTimestamp(String text) {
        long value = 0;
        try {
            value = Long.parseLong(text);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Copies expiry times and membership flags from the launching intent and decides whether
     * prices are shown in yuan.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        boolean domesticBuild = AppUtils.isDomesticBuild();
        // An empty or missing extra leaves the expiry at its current value.
        if (!TextUtils.isEmpty(intent.getStringExtra("vipExpire"))) {//vip到期时间
            vipEndTime = parseTimestamp(intent.getStringExtra("vipExpire"));
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("svipExpire"))) {//svip到期时间
            svipEndTime = parseTimestamp(intent.getStringExtra("svipExpire"));
        }
        // Domestic builds are always treated as Chinese; otherwise only the session language "zh"
        // counts.
        if (domesticBuild) {
            isChinese = true;
        } else {
            String lang = UserSessionManager.getInstance().getRepository().getLanguage().getValue();
            if (lang.equals("zh")) {//设置为中文
                isChinese = true;
            } else {
                isChinese = false;
            }
        }
        isVip = intent.getBooleanExtra("isVip", false);
        isSvip = intent.getBooleanExtra("isSvip", false);
    }

    /**
     * Switches the UI to the VIP tier: underline, bottom-line widths and backgrounds, month
     * labels, prices, count text, and the grid for tier 0.
     */
    private void selectVipTab() {
        vipType = "vip";
        vipLine.setVisibility(View.VISIBLE);
        svipLine.setVisibility(View.INVISIBLE);

        ViewGroup.LayoutParams params = vipBottomLine.getLayoutParams();
        // LayoutParams widths are in pixels; the selected tab's line is 40 wide and the other 20.
        params.width = 40;
        vipBottomLine.setLayoutParams(params);
        vipBottomLine.setBackgroundResource(R.drawable.pl_libcenter_vip_privilege_bottom_line);
        ViewGroup.LayoutParams params2 = svipBottomLine.getLayoutParams();
        params2.width = 20;
        svipBottomLine.setLayoutParams(params2);
        svipBottomLine.setBackgroundResource(R.drawable.pl_libcenter_vip_privilege_bottom_line_gray);

        vipMonthOne.setText(R.string.vip_one_month);
        vipMonthTwo.setText(R.string.vip_three_month);
        vipMonthThree.setText(R.string.vip_six_month);
        vipMonthFour.setText(R.string.vip_twelve_month);

        // Yuan prices only when isChinese is true and isGooglePay false; isChinese true with
        // isGooglePay true still shows dollars. Price list indices 0 to 3 match buttons one to
        // four, that is 1, 3, 6 and 12 months.
        if (isChinese && !isGooglePay) {
            vipPriceOne.setText("￥" + String.valueOf(PayProducts.vipCnyPrices.get(0)));
            vipPriceTwo.setText("￥" + String.valueOf(PayProducts.vipCnyPrices.get(1)));
            vipPriceThree.setText("￥" + String.valueOf(PayProducts.vipCnyPrices.get(2)));
            vipPriceFour.setText("￥" + String.valueOf(PayProducts.vipCnyPrices.get(3)));
        } else {
            vipPriceOne.setText("$" + String.valueOf(PayProducts.vipUsdPrices.get(0)));
            vipPriceTwo.setText("$" + String.valueOf(PayProducts.vipUsdPrices.get(1)));
            vipPriceThree.setText("$" + String.valueOf(PayProducts.vipUsdPrices.get(2)));
            vipPriceFour.setText("$" + String.valueOf(PayProducts.vipUsdPrices.get(3)));
        }
        // Fixed text, not derived from the loaded icon list.
        privilegeNumText.setText("(13/18)");
        // Argument 0 requests the VIP privilege items; the result arrives through the
        // privilegeItems observer set up in initViews.
        viewModel.loadPrivilegeItems(0);
    }

    /**
     * Mirror of selectVipTab for the SVIP tier, using the SVIP label strings, the SVIP price lists
     * and tier 1 for the grid.
     */
    private void selectSvipTab() {
        vipType = "svip";
        vipLine.setVisibility(View.INVISIBLE);
        svipLine.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams params = vipBottomLine.getLayoutParams();
        params.width = 20;
        vipBottomLine.setLayoutParams(params);
        vipBottomLine.setBackgroundResource(R.drawable.pl_libcenter_vip_privilege_bottom_line_gray);
        ViewGroup.LayoutParams params2 = svipBottomLine.getLayoutParams();
        params2.width = 40;
        svipBottomLine.setLayoutParams(params2);
        svipBottomLine.setBackgroundResource(R.drawable.pl_libcenter_vip_privilege_bottom_line);

        vipMonthOne.setText(R.string.svip_one_month);
        vipMonthTwo.setText(R.string.svip_three_month);
        vipMonthThree.setText(R.string.svip_six_month);
        vipMonthFour.setText(R.string.svip_twelve_month);

        if (isChinese && !isGooglePay) {
            vipPriceOne.setText("￥" + String.valueOf(PayProducts.svipCnyPrices.get(0)));
            vipPriceTwo.setText("￥" + String.valueOf(PayProducts.svipCnyPrices.get(1)));
            vipPriceThree.setText("￥" + String.valueOf(PayProducts.svipCnyPrices.get(2)));
            vipPriceFour.setText("￥" + String.valueOf(PayProducts.svipCnyPrices.get(3)));
        } else {
            vipPriceOne.setText("$" + String.valueOf(PayProducts.svipUsdPrices.get(0)));
            vipPriceTwo.setText("$" + String.valueOf(PayProducts.svipUsdPrices.get(1)));
            vipPriceThree.setText("$" + String.valueOf(PayProducts.svipUsdPrices.get(2)));
            vipPriceFour.setText("$" + String.valueOf(PayProducts.svipUsdPrices.get(3)));
        }
        privilegeNumText.setText("(18/18)");
        viewModel.loadPrivilegeItems(1);
    }

    /**
     * Tab taps move the pager, which updates the tab through onPageSelected when the page changes.
     * Price buttons set monthCount and productId from the list index matching the button, then
     * open the dialog with the tier title and price. For example, button three on the SVIP tab
     * with isChinese true and isGooglePay false sets monthCount "6", productId svipIds.get(2) and
     * price "￥" plus svipCnyPrices.get(2), with isCny true.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_vip_privilege) {
            viewPager.setCurrentItem(0);
        } else if (id == R.id.ll_svip_privilege) {
            viewPager.setCurrentItem(1);
        } else if (id == R.id.bt_vip_one) {
            monthCount = "1";
            if (vipType.equals("vip")) {//vip一个月
                productId = PayProducts.vipIds.get(0);
                if (isChinese && !isGooglePay) {
                    showPayDialog(vipBottomTitle, "￥" + String.valueOf(PayProducts.vipCnyPrices.get(0)), true);
                } else {
                    showPayDialog(vipBottomTitle, "$" + String.valueOf(PayProducts.vipUsdPrices.get(0)), false);
                }
            } else {//svip一个月
                productId = PayProducts.svipIds.get(0);
                if (isChinese && !isGooglePay) {
                    showPayDialog(svipBottomTitle, "￥" + String.valueOf(PayProducts.svipCnyPrices.get(0)), true);
                } else {
                    showPayDialog(svipBottomTitle, "$" + String.valueOf(PayProducts.svipUsdPrices.get(0)), false);
                }
            }
        } else if (id == R.id.bt_vip_two) {
            monthCount = "3";
            if (vipType.equals("vip")) {//vip三个月
                productId = PayProducts.vipIds.get(1);
                if (isChinese && !isGooglePay) {
                    showPayDialog(vipBottomTitle, "￥" + String.valueOf(PayProducts.vipCnyPrices.get(1)), true);
                } else {
                    showPayDialog(vipBottomTitle, "$" + String.valueOf(PayProducts.vipUsdPrices.get(1)), false);
                }
            } else {//svip三个月
                productId = PayProducts.svipIds.get(1);
                if (isChinese && !isGooglePay) {
                    showPayDialog(svipBottomTitle, "￥" + String.valueOf(PayProducts.svipCnyPrices.get(1)), true);
                } else {
                    showPayDialog(svipBottomTitle, "$" + String.valueOf(PayProducts.svipUsdPrices.get(1)), false);
                }
            }
        } else if (id == R.id.bt_vip_three) {
            monthCount = "6";
            if (vipType.equals("vip")) {//vip六个月
                productId = PayProducts.vipIds.get(2);
                if (isChinese && !isGooglePay) {
                    showPayDialog(vipBottomTitle, "￥" + String.valueOf(PayProducts.vipCnyPrices.get(2)), true);
                } else {
                    showPayDialog(vipBottomTitle, "$" + String.valueOf(PayProducts.vipUsdPrices.get(2)), false);
                }
            } else {//svip六个月
                productId = PayProducts.svipIds.get(2);
                if (isChinese && !isGooglePay) {
                    showPayDialog(svipBottomTitle, "￥" + String.valueOf(PayProducts.svipCnyPrices.get(2)), true);
                } else {
                    showPayDialog(svipBottomTitle, "$" + String.valueOf(PayProducts.svipUsdPrices.get(2)), false);
                }
            }
        } else if (id == R.id.bt_vip_four) {
            monthCount = "12";
            if (vipType.equals("vip")) {//vip十二个月
                productId = PayProducts.vipIds.get(3);
                if (isChinese && !isGooglePay) {
                    showPayDialog(vipBottomTitle, "￥" + String.valueOf(PayProducts.vipCnyPrices.get(3)), true);
                } else {
                    showPayDialog(vipBottomTitle, "$" + String.valueOf(PayProducts.vipUsdPrices.get(3)), false);
                }
            } else {//svip十二个月
                productId = PayProducts.svipIds.get(3);
                if (isChinese && !isGooglePay) {
                    showPayDialog(svipBottomTitle, "￥" + String.valueOf(PayProducts.svipCnyPrices.get(3)), true);
                } else {
                    showPayDialog(svipBottomTitle, "$" + String.valueOf(PayProducts.svipUsdPrices.get(3)), false);
                }
            }
        }
    }

    /**
     * Set in onCreate from the phone prefix; picks which channel order the dialog uses when prices
     * are not in yuan and isGooglePay is false.
     */
    private boolean isIndia = false;

    /**
     * Builds and shows the pay dialog. The branch below chooses the first option and presets
     * payType to it, so pressing pay without touching an option uses the first channel. Callers
     * pass isCny true only when isChinese is true and isGooglePay false, so the first branch
     * matches yuan prices.
     */
    private void showPayDialog(String title, String price, boolean isCny) {
        VipUpgradeDialog.Builder builder = new VipUpgradeDialog.Builder(this);
        builder.setTitle(title);
        builder.setPrice(price);
        builder.setCancelable(true);
        boolean haseData = true;
        int currentDmain;
        String payFirst;
        String paySecond;
        int resIdSecond;
        String payThree;
        int resIdThree;
        String payFour;
        int resIdFour;
        // Yuan branch: two options, the third and fourth left empty.
        if (isCny && !isGooglePay) {//充值（支付宝，微信）
            payType = "wechat";
            currentDmain = R.drawable.upgrade_bottom_wechat;
            payFirst = "微信";
            paySecond = "支付宝";
            resIdSecond = R.drawable.upgrade_bottom_ali;
            payThree = "";
            resIdThree = 0;
            payFour = "";
            resIdFour = 0;
        } else if (isGooglePay) {
            payType = "google";
            currentDmain = R.drawable.upgrade_bottom_google;
            payFirst = "Google";
            paySecond = "";
            resIdSecond = 0;
            payThree = "";
            resIdThree = 0;
            payFour = "";
            resIdFour = 0;
        } else {
            // Remaining case: four options whose order depends on isIndia.
            if (isIndia) {//有dokypay充值
                payType = "dokypay";
                currentDmain = R.drawable.vip_ic_paytm;
                payFirst = "Indian Wallets";
                paySecond = "PayPal";
                resIdSecond = R.drawable.upgrade_bottom_paypal;
                payThree = "Google";
                resIdThree = R.drawable.upgrade_bottom_google;
                payFour = "VTC";
                resIdFour = R.drawable.vip_vtc_charge;
            } else {//无dokypay充值
                payType = "paypal";
                currentDmain = R.drawable.upgrade_bottom_paypal;
                payFirst = "PayPal";
                paySecond = "Google";
                resIdSecond = R.drawable.upgrade_bottom_google;
                payThree = "VTC";
                resIdThree = R.drawable.vip_vtc_charge;
                payFour = "Indian Wallets";
                resIdFour = R.drawable.vip_ic_paytm;
            }
        }

        // Each option listener writes payType, so the value the pay button reads is the one set by
        // the last option tapped. Option one's listener repeats the choice made in the branch
        // above.
        builder.setOption1(currentDmain, payFirst, R.drawable.upgrade_bottom_selected,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (isCny && !isGooglePay) {
                            payType = "wechat";
                        } else if (isGooglePay) {
                            payType = "google";
                        } else {
                            if (isIndia) {
                                payType = "dokypay";
                            } else {
                                payType = "paypal";
                            }
                        }

                    }
                }
        );
        // The second option is added only when isGooglePay is false; its listener sets the type
        // that matches paySecond in each branch.
        if (!isGooglePay) {
            builder.setOption2(resIdSecond, paySecond, R.drawable.upgrade_bottom_select_no,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (isCny) {//支付宝
                                payType = "ali";
                            } else {
                                if (isIndia) {//paypal
                                    payType = "paypal";
                                } else {
                                    payType = "google";//google
                                }
                            }

                        }
                    }
            );
        }
        // Third and fourth options appear only in the four-option branch; in the others their
        // labels are empty and their icons 0.
        if (isCny || isGooglePay) {//此时不展示第三、四个充值渠道
            haseData = false;
        }
        if (haseData) {
            builder.setOption3(resIdThree, payThree, R.drawable.upgrade_bottom_select_no,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The type depends on isIndia because the two four-option orders place
                            // the channels differently; each listener matches the label shown at
                            // its position.
                            if (isIndia) {
                                payType = "google";
                            } else {
                                payType = "vtc";
                            }

                        }
                    }
            );
            builder.setOption4(resIdFour, payFour, R.drawable.upgrade_bottom_select_no,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (isIndia) {
                                payType = "vtc";
                            } else {
                                payType = "dokypay";
                            }

                        }
                    }
            );
        }

        builder.setDeleteListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Records the chosen tier, price text, month count and channel, then starts the purchase
        // with the productId set by the price button and the current payType. price can be
        // captured here because the parameter is never reassigned.
        builder.setPayListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //统计
                HashMap<String, String> map = new HashMap<>(4);
                map.put("vipType", vipType);
                map.put("price", price);
                map.put("timeType", monthCount);
                map.put("payType", payType);
                Analytics.getInstance().trackEvent(VipPrivilegeActivity.this, "paymentDetailPayBtnClick", map);
                viewModel.startPay(productId, payType);
            }
        });
        VipUpgradeDialog dialog = builder.build();
        dialog.show();
    }


    /**
     * 获取充值ViewModel
     *
     * @param activity Activity
     * @return VipPrivilegeViewModel
     */
    private VipPrivilegeViewModel obtainViewModel(FragmentActivity activity) {
        // Scoped to the activity, so the same view model instance is returned across configuration
        // changes.
        return ViewModelProviders.of(activity).get(VipPrivilegeViewModel.class);
    }

    /**
     * Shows every error text from the view model as a toast; as a field it exists before onCreate
     * subscribes it.
     */
    Observer<String> toastObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String text) {
            ToastUtils.show(VipPrivilegeActivity.this, text);
        }
    };

    /**
     * 设置充值状态监听
     */
    private void observePayEvents() {
        // Listens on the "update_vip_balance" bus key; a successful payment reloads user info,
        // which observeUserInfo turns into rebuilt pages.
        LiveEventBus
                .getInstance()
                .with("update_vip_balance", PayEvent.class)
                .observe(this, new Observer<PayEvent>() {
                    @Override
                    public void onChanged(@Nullable PayEvent payEvent) {
                        if (payEvent.payStatus) {
                            //支付成功
                            viewModel.loadUserInfo();
                        }
                    }
                });
    }

    private void observeUserInfo() {
        // Each new user info replaces both expiry times and both flags, then rebuilds the pages.
        viewModel.userInfo.observe(this, new Observer<MyInfoDetailModel>() {
            @Override
            public void onChanged(@Nullable MyInfoDetailModel myInfoDetailModel) {
                onUserInfo(myInfoDetailModel);
            }

            public void onUserInfo(@Nullable MyInfoDetailModel myInfoDetailModel) {
                vipEndTime = parseTimestamp(myInfoDetailModel.getData().getDetail().getVip_end());
                svipEndTime = parseTimestamp(myInfoDetailModel.getData().getDetail().getSvip_end());
                // Only the exact string "1" marks membership; any other value clears the flag.
                isVip = myInfoDetailModel.getData().getUinfo().vip.equals("1");
                isSvip = myInfoDetailModel.getData().getUinfo().svip.equals("1");
                setupPages();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 1003 reloads user info, the same way a successful pay event
        // does.
        if (requestCode == 1003) {
            viewModel.loadUserInfo();
        }
    }

    /**
     * True only for values strictly inside plus or minus FLOAT_EPSILON; 0.000005 is near zero,
     * 0.00001 is not.
     */
    private boolean isNearZero(float f) {
        return (f < FLOAT_EPSILON) && (f > -FLOAT_EPSILON);
    }

    /**
     * Pager adapter over a list of prebuilt views, one per page.
     */
    public class MyPagerAdapter extends PagerAdapter {

        /**
         * Own copy, so later changes to the caller's list take effect only through updatePages.
         */
        private List<View> pages = new ArrayList<>();

        public MyPagerAdapter(List<View> pages) {
            this.pages.addAll(pages);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        /**
         * Replaces all pages and notifies the pager, which then re-asks getItemPosition for each
         * shown page.
         */
        public void updatePages(List<View> icons) {
            pages.clear();
            pages.addAll(icons);
            notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view itself is the page key; it is added to the container here and removed in
            // destroyItem, so a view must not be attached elsewhere when it is instantiated.
            View view = pages.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check that matches the key returned by instantiateItem.
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Treats every page as changed, so notifyDataSetChanged destroys the old views and
            // instantiates the new ones; the default POSITION_UNCHANGED would keep showing the old
            // views.
            return POSITION_NONE;
        }
    }

}
