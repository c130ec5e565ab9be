/*
 * Shows the account's gold balance and one row per payment channel, each opening BuyGoldActivity
 * with a matching "pay_type" extra. onCreate decides which rows are visible from session flags and
 * from the country code in the user's phone, then wires click handling and the balance observer.
 * onResume reloads the balance each time the screen returns, and the observer writes it into
 * balanceView. The toolbar's right text opens RechargeRecordActivity.
 */
package com.quadario.chatlive.libcenter.myaccount.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.biz2.model.myinfo.MyInfoBalanceModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.myaccount.viewmodel.MyAccountViewModel;
import com.quadario.chatlive.util.AppUtils;
import com.quadario.libuikit.BaseActivity;

/**
 * Registered under this path so ARouter can open the activity by route.
 */
@Route(path = "/both_live_center/my_account_activity")
public class MyAccountActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout wechatPayLayout, zhifuPayLayout, paypalPayLayout, googlePayLayout, vtcPayLayout, dokyPayLayout, dokyPayStickyLayout;
    /**
     * When true, initViews hides every channel row except Google's. onCreate replaces this default
     * before initViews reads it.
     */
    boolean hidePayOptions = true;
    /**
     * Set only when the phone's first part equals "91". It swaps the regular dokypay row for the
     * sticky one.
     */
    boolean isIndianUser = false;
    AppCompatTextView helpView, balanceView;
    android.widget.TextView historyButton;
    MyAccountViewModel viewModel;
    /**
     * The user's phone split on "|"; only the first piece is read.
     */
    private String[] phoneParts;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libcenter_activity_my_account);
        setToolbarTitle(getResources().getString(R.string.center_account_charge));
        // With AppUtils.isXiangqin() the rows stay visible. Otherwise the session's
        // isThirdPayAllowed value is stored as is, and true hides them.
        if (AppUtils.isXiangqin()) {
            hidePayOptions = false;
        } else {
            hidePayOptions = UserSessionManager.getInstance().isThirdPayAllowed();
        }
        viewModel = obtainViewModel(this);
        // The phone number is stored as "<country code>|<number>"
        phoneParts = ((UserInfo) UserSessionManager.getInstance().getUserInfoLive().getValue()).phone.split("\\|");
        // A phone without "|", such as "5551234", splits into one element, so the whole number is
        // compared with "91". "91|98765" gives "91" and sets the flag.
        if (phoneParts != null && phoneParts.length != 0) {
            isIndianUser = "91".equals(phoneParts[0]);
        }
        // Must follow the flag setup above, because initViews reads both flags. observeBalance
        // only registers; the first load happens in onResume.
        initViews();
        observeBalance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including coming back from BuyGoldActivity, so the
        // shown balance is refetched.
        viewModel.loadBalance();
    }

    private void initViews() {
        historyButton = getRightTextView();
        historyButton.setVisibility(View.VISIBLE);
        historyButton.setTextColor(getResources().getColor(R.color.c_my_account_right));
        historyButton.setText(R.string.account_history);
        // Routed through the same onClick as the channel rows.
        historyButton.setOnClickListener(this);
        balanceView = findViewById(R.id.tv_account_count);
        wechatPayLayout = findViewById(R.id.rl_wechat_pay);
        wechatPayLayout.setOnClickListener(this);
        zhifuPayLayout = findViewById(R.id.rl_zhifu_pay);
        zhifuPayLayout.setOnClickListener(this);
        paypalPayLayout = findViewById(R.id.rl_paypal_pay);
        paypalPayLayout.setOnClickListener(this);
        googlePayLayout = findViewById(R.id.rl_google_pay);
        googlePayLayout.setOnClickListener(this);
        vtcPayLayout = findViewById(R.id.rl_vtc_pay);
        vtcPayLayout.setOnClickListener(this);
        dokyPayLayout = findViewById(R.id.rl_doky_pay);
        dokyPayLayout.setOnClickListener(this);
        dokyPayStickyLayout = findViewById(R.id.rl_doky_pay_sticky);
        dokyPayStickyLayout.setOnClickListener(this);
        helpView = findViewById(R.id.tv_account_help);

        // The sticky row is only made visible here; for other users it keeps its layout
        // visibility.
        if (isIndianUser) {
            dokyPayStickyLayout.setVisibility(View.VISIBLE);
            dokyPayLayout.setVisibility(View.GONE);
        }

        // Runs after the swap above, so the sticky row is hidden too. The Google row is never
        // hidden by this step.
        if (hidePayOptions) {
            wechatPayLayout.setVisibility(View.GONE);
            zhifuPayLayout.setVisibility(View.GONE);
            paypalPayLayout.setVisibility(View.GONE);
            vtcPayLayout.setVisibility(View.GONE);
            dokyPayLayout.setVisibility(View.GONE);
            dokyPayStickyLayout.setVisibility(View.GONE);
        }
    }

    private void observeBalance() {
        viewModel.balanceData.observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleBalance((MyInfoBalanceModel) o);
            }

            public void handleBalance(@Nullable MyInfoBalanceModel model) {
                // A null model or a non-zero errCode leaves the previous text in place, such as
                // the value from the last successful load.
                if (model != null && model.errCode == 0) {
                    balanceView.setText(model.getData().getBalance());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each channel branch builds the same intent and differs only in the extra. Both dokypay
        // rows send "dokypay", so they open the same list.
        int id = view.getId();

        if (id == R.id.rl_wechat_pay) { //微信充值
            Intent intent = new Intent(MyAccountActivity.this, BuyGoldActivity.class);
            intent.putExtra("pay_type", "wechat");
            startActivity(intent);

        } else if (id == R.id.rl_zhifu_pay) { //支付宝充值
            Intent intent = new Intent(MyAccountActivity.this, BuyGoldActivity.class);
            intent.putExtra("pay_type", "ali");
            startActivity(intent);

        } else if (id == R.id.rl_paypal_pay) { //paypal充值
            Intent intent = new Intent(MyAccountActivity.this, BuyGoldActivity.class);
            intent.putExtra("pay_type", "paypal");
            startActivity(intent);

        } else if (id == R.id.rl_google_pay) { //google充值
            Intent intent = new Intent(MyAccountActivity.this, BuyGoldActivity.class);
            intent.putExtra("pay_type", "google");
            startActivity(intent);

        } else if (id == R.id.rl_vtc_pay) { //VTC充值
            Intent intent = new Intent(MyAccountActivity.this, BuyGoldActivity.class);
            intent.putExtra("pay_type", "vtc");
            startActivity(intent);

        } else if (id == R.id.rl_doky_pay) { // Dokypay 充值
            Intent intent = new Intent(MyAccountActivity.this, BuyGoldActivity.class);
            intent.putExtra("pay_type", "dokypay");
            startActivity(intent);

        } else if (id == R.id.rl_doky_pay_sticky) { // Dokypay 粘性购买
            Intent intent = new Intent(MyAccountActivity.this, BuyGoldActivity.class);
            intent.putExtra("pay_type", "dokypay");
            startActivity(intent);

        } else if (id == R.id.app_common_tv_toolbar_subtitle) { //充值记录
            startActivity(new Intent(this, RechargeRecordActivity.class));
        }
    }

    /**
     * Returns the MyAccountViewModel scoped to the given activity, the same instance on repeated
     * calls.
     */
    public static MyAccountViewModel obtainViewModel(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(MyAccountViewModel.class);
    }
}
