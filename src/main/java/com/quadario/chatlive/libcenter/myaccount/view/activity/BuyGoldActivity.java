/*
 * Lists gold packages for one payment channel and starts an order when a package's buy button is
 * tapped. The channel comes from the "pay_type" intent extra. onCreate either builds the list at
 * once from the static PayProducts tables, or first asks BuyGoldViewModel to load them and waits
 * on productsLoaded. initPayItems turns each table index into a GoldPackage, choosing quantities
 * and currency by channel. The adapter's child-click listener then hands the chosen product id and
 * channel to viewModel.createOrder.
 */
package com.quadario.chatlive.libcenter.myaccount.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.PayProducts;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.model.GoldPackage;
import com.quadario.chatlive.libcenter.adapter.BuyGoldAdapter;
import com.quadario.chatlive.libcenter.myaccount.viewmodel.BuyGoldViewModel;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libdd.Analytics;
import com.quadario.libuikit.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BuyGoldActivity extends BaseActivity {

    RecyclerView payRecyclerView;
    private BuyGoldAdapter adapter;
    /**
     * Filled only by initPayItems. The adapter's click positions index into this same list.
     */
    private List<GoldPackage> items = new ArrayList<>();
    private String payType;
    private TextView historyButton;

    /**
     * Scoped to this activity through ViewModelProviders, so it outlives configuration changes.
     */
    BuyGoldViewModel viewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libcenter_activity_buy_gold);

        viewModel = obtainViewModel(this);
        // Bound before any product loading, Google setup or order creation below is triggered.
        viewModel.bindActivity(this);

        payRecyclerView = findViewById(R.id.rv_pay);
        historyButton = getRightTextView();
        historyButton.setVisibility(View.VISIBLE);
        historyButton.setTextColor(getResources().getColor(R.color.c_common_appcolor));
        historyButton.setText(R.string.account_history);
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BuyGoldActivity.this, RechargeRecordActivity.class);
                BuyGoldActivity.this.startActivity(intent);
            }
        });

        // goldIds serves as the loaded marker: when it is null or empty, the tables are fetched
        // first.
        if (PayProducts.goldIds != null && PayProducts.goldIds.size() > 0) {
            initPayItems();
        } else {
            viewModel.loadProducts();

            // Registered after loadProducts. LiveData still delivers a value set in between once
            // the activity is active, so the result is not lost.
            viewModel.productsLoaded.observe(this, new Observer<Object>() {
                @Override
                public void onChanged(@Nullable Object o) {
                    // The cast expects productsLoaded to carry Boolean values. True builds the
                    // list, and false shows the loading-text toast and closes the screen.
                    handleLoaded((Boolean) o);
                }

                public void handleLoaded(@Nullable Boolean product) {
                    if (product) {
                        initPayItems();
                    } else {
                        ToastUtils.show(BuyGoldActivity.this, BuyGoldActivity.this.getResources().getString(R.string.master_room_loading_text));
                        BuyGoldActivity.this.finish();
                    }
                }
            });
        }
    }

    private void initPayItems() {
        // MyAccountActivity sets this to one of the six strings tested below. Any other value
        // keeps the default title and falls through to yuan prices.
        payType = getIntent().getStringExtra("pay_type");
        if (payType.equals("wechat")) {
            setToolbarTitle(getResources().getString(R.string.account_charge_wechat));
        } else if (payType.equals("ali")) {
            setToolbarTitle(getResources().getString(R.string.account_charge_zhi));
        } else if (payType.equals("paypal")) {
            setToolbarTitle(getResources().getString(R.string.account_charge_paypal));
        } else if (payType.equals("google")) {
            // The "google" channel alone passes the product ids to initGooglePay before rows are
            // built.
            viewModel.initGooglePay(PayProducts.goldIds);
            setToolbarTitle(getResources().getString(R.string.account_charge_google));
        } else if (payType.equals("vtc")) {
            setToolbarTitle("VTC");
        } else if (payType.equals("dokypay")) {
            setToolbarTitle("Indian Wallets");
        }
        // goldQuantities sets the row count even for "google", whose counts come from the parallel
        // goldQuantityG and goldGiveG lists. Every list read here must be at least as long and in
        // the same order. For example, "paypal" at index 0 shows goldQuantities.get(0) gold at
        // goldUsdPrices.get(0) with "$ ", while "wechat" would use goldCnyPrices.get(0) with "¥ ".
        for (int i = 0; i < PayProducts.goldQuantities.size(); i++) {
            GoldPackage item = new GoldPackage();
            if (payType.equals("google")) {
                item.setCount(PayProducts.goldQuantityG.get(i).intValue());
                item.setGiveGold(PayProducts.goldGiveG.get(i).intValue());
            } else {
                item.setCount(PayProducts.goldQuantities.get(i).intValue());
                item.setGiveGold(PayProducts.goldGives.get(i).intValue());
            }

            // These channels show prices in US dollars, the others in yuan
            if (payType.equals("google") || payType.equals("paypal") || payType.equals("vtc") || "dokypay".equals(payType)) {
                item.setPrice(PayProducts.goldUsdPrices.get(i).doubleValue());
                item.setSymbol("$ ");
            } else {
                item.setPrice(PayProducts.goldCnyPrices.get(i).doubleValue());
                item.setSymbol("¥ ");
            }
            item.setPayType(payType);
            // The product id comes from goldIds whatever the channel, and it is what createOrder
            // later receives.
            item.setProductId(PayProducts.goldIds.get(i));

            items.add(item);
        }
        payRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BuyGoldAdapter(R.layout.pl_libcenter_pay_item, items);
        payRecyclerView.setAdapter(adapter);
        // Fires for any registered child view of a row, but only btn_pay acts.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() { //点击购买回调
            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.btn_pay) {
                    GoldPackage payItem = items.get(position);

                    // Sized for the three analytics fields. coinType carries the package's gold
                    // count.
                    HashMap<String, String> param = new HashMap<>(4);
                    param.put("payType", payItem.getPayType());
                    param.put("coinType", String.valueOf(payItem.getCount()));
                    param.put("price", String.valueOf(payItem.getPrice()));
                    Analytics.getInstance().trackEvent(BuyGoldActivity.this, "coinPaymentDetailPagePriceBtnClick", param);

                    // Maps the stored channel string to an index and then back to the same
                    // literal. A channel outside the six leaves i at -1, so no order is created.
                    int i = -1;
                    switch (payItem.getPayType()) {
                        case "wechat":
                            i = 0;
                            break;
                        case "ali":
                            i = 1;
                            break;
                        case "paypal":
                            i = 2;
                            break;
                        case "google":
                            i = 3;
                            break;
                        case "vtc":
                            i = 4;
                            break;
                        case "dokypay":
                            i = 5;
                            break;
                    }
                    switch (i) {
                        case 0:
                            viewModel.createOrder(payItem.getProductId(), "wechat");
                            break;
                        case 1:
                            viewModel.createOrder(payItem.getProductId(), "ali");
                            break;
                        case 2:
                            viewModel.createOrder(payItem.getProductId(), "paypal");
                            break;
                        case 3:
                            viewModel.createOrder(payItem.getProductId(), "google");
                            break;
                        case 4:
                            viewModel.createOrder(payItem.getProductId(), "vtc");
                            break;
                        case 5:
                            viewModel.createOrder(payItem.getProductId(), "dokypay");
                            break;
                    }
                }
            }
        });
    }

    /**
     * Static, so other code can fetch the same activity-scoped BuyGoldViewModel.
     */
    public static BuyGoldViewModel obtainViewModel(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(BuyGoldViewModel.class);
    }

    /**
     * Only forwards to BaseActivity; no request code is handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
