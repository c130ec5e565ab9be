/*
 * Shows the SVIP upgrade flow: a plan dialog, then a payment-method dialog, then a payment request
 * through SVIPUpgradeViewModel. onCreate fills the flags that later choose currency and payment
 * options, from isXiangqin and session data. It then shows the plan dialog at once if products are
 * cached, or after productsLoaded reports true. A plan click sets productId and timeType, and each
 * payment option click sets payType. The pay button reads all three fields, logs an analytics
 * event and calls viewModel.pay. After a successful pay event, or a result for request code 1003,
 * user info is reloaded.
 */
package com.quadario.chatlive.libcenter.svipupgrade;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quadario.chatlive.PayProducts;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.biz2.model.pay.event.PayEvent;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.data.bus.LiveEventBus;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.widget.UpdateVipDialog2;
import com.quadario.chatlive.libcenter.widget.VipUpgradeDialog;
import com.quadario.chatlive.util.AppUtils;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libdd.Analytics;
import com.quadario.libuikit.BaseActivity;

import java.util.HashMap;

/**
 *  SVIP升级页
 */
@Route(path = "/both_live_center/vip_upgrade_activity")
public class VIPUpgradeActivity extends BaseActivity {

    /**
     * Taken from the "index" intent extra (default 0) and passed to the plan dialog as the row to
     * preselect.
     */
    private int selectedIndex;      // 默认选择项
    /**
     * Set only by a plan click in showUpgradeDialog; it is still empty if pay is somehow reached
     * before a plan is chosen.
     */
    private String productId = ""; // 会员商品id
    /**
     * Reset by each showPayDialog call and by each option click, so pay sends the last option
     * tapped, or option 1's type if none was tapped.
     */
    private String payType = "wechat";
    private boolean isZhLocale;     // 是否中文环境
    private boolean isGooglePlay = true;    // 是否为google版支付
    private boolean isIndianUser = false;   // 是否为印度用户
    /**
     * Sent to analytics only; a plan click sets it to "12", "3" or "1".
     */
    private String timeType = "";   // 会员时长（月）

    SVIPUpgradeViewModel viewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.pl_libcenter_activity_svip_upgrade);

        // When isXiangqin is true, store payment is turned off here and the Chinese locale is
        // forced below; otherwise both come from the session.
        if(AppUtils.isXiangqin()){
            isGooglePlay = false;
        }else{
            isGooglePlay = UserSessionManager.getInstance().isThirdPayAllowed();
        }

        viewModel = obtainViewModel(this);
        viewModel.setContext(this);

        selectedIndex = getIntent().getIntExtra("index",0);

        if(AppUtils.isXiangqin()){
            isZhLocale = true;
        }else{
            // Only the exact code "zh" counts as Chinese, so a value such as "zh-CN" gives false.
            String language = UserSessionManager.getInstance().getRepository().getLanguage().getValue();
            if(language.equals("zh")) {
                isZhLocale = true;
            }else{
                isZhLocale = false;
            }
        }

        // split takes a regex, so the '|' is escaped to split on the literal bar; for "91|12345"
        // the first part "91" makes isIndianUser true.
        String[] info = UserSessionManager.getInstance().getUserInfoLive().getValue().phone.split("\\|");
        if(info != null && info.length != 0) {
            isIndianUser = "91".equals(info[0]);
        }

        // A non-empty shared gold id list is taken to mean the product catalog is loaded, so the
        // dialog opens at once; otherwise the products are fetched and the dialog waits for
        // productsLoaded.
        if (PayProducts.goldIds != null && PayProducts.goldIds.size() > 0){
            viewModel.initPayManager(PayProducts.vipDisplayIds);
            showUpgradeDialog(selectedIndex);
        }else{
            viewModel.loadPayProducts();
            viewModel.productsLoaded.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean load) {
                    // On false the user gets a toast and the activity closes, so no plan dialog is
                    // shown without product data.
                    if(load){
                        viewModel.initPayManager(PayProducts.vipDisplayIds);
                        showUpgradeDialog(selectedIndex);
                    }else{
                        ToastUtils.show(VIPUpgradeActivity.this, VIPUpgradeActivity.this.getResources().getString(R.string.master_room_loading_text));
                        finish();
                    }
                }
            });
        }

        // Registered on both branches, so a payment event refreshes user info whichever way the
        // products were loaded.
        observePayEvent();
    }

    /**
     * 弹出vip权益简介弹窗
     */
    private void showUpgradeDialog(int index){
        final UpdateVipDialog2.Builder builder = new UpdateVipDialog2.Builder(this);

        builder.setCancelable(false);
        builder.setBackKeyEnabled(true);
        builder.setVipDialogListener(new UpdateVipDialog2.Builder.VipDialogListener() {
            @Override
            public void onPayClick(DialogInterface dialog, int which) {
                // Dialog positions map to product slots in reverse: which 1 is slot 2 and 12
                // months, 2 is slot 1 and 3 months, 3 is slot 0 and 1 month, and any other value
                // does nothing. One slot index reads the id list and both price lists, so the
                // three lists must stay aligned.
                switch(which){
                    case 1:
                        timeType = "12";
                        productId = PayProducts.vipDisplayIds.get(2);
                        // Yuan is shown only with a Chinese locale and store payment off. In every
                        // other case the USD price gets a "$" prefix, and isCny is passed as
                        // false.
                        if(isZhLocale && !isGooglePlay) {
                            showPayDialog(VIPUpgradeActivity.this.getResources().getString(R.string.vip_privilege_bottom_title1), "￥" + String.valueOf(PayProducts.vipDisplayCnyPrices.get(2)), true);
                        }else{
                            showPayDialog(VIPUpgradeActivity.this.getResources().getString(R.string.vip_privilege_bottom_title1), "$" + String.valueOf(PayProducts.vipDisplayUsdPrices.get(2)), false);
                        }
                        break;
                    case 2:
                        timeType = "3";
                        productId = PayProducts.vipDisplayIds.get(1);
                        if(isZhLocale && !isGooglePlay) {
                            showPayDialog(VIPUpgradeActivity.this.getResources().getString(R.string.vip_privilege_bottom_title1), "￥" + String.valueOf(PayProducts.vipDisplayCnyPrices.get(1)), true);
                        }else{
                            showPayDialog(VIPUpgradeActivity.this.getResources().getString(R.string.vip_privilege_bottom_title1), "$" + String.valueOf(PayProducts.vipDisplayUsdPrices.get(1)), false);
                        }
                        break;
                    case 3:
                        timeType = "1";
                        productId = PayProducts.vipDisplayIds.get(0);
                        if(isZhLocale && !isGooglePlay) {
                            showPayDialog(VIPUpgradeActivity.this.getResources().getString(R.string.vip_privilege_bottom_title1), "￥" + String.valueOf(PayProducts.vipDisplayCnyPrices.get(0)), true);
                        }else{
                            showPayDialog(VIPUpgradeActivity.this.getResources().getString(R.string.vip_privilege_bottom_title1), "$" + String.valueOf(PayProducts.vipDisplayUsdPrices.get(0)), false);
                        }
                        break;
                }

            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                // Cancelling the plan dialog closes the activity as well, not just the dialog.
                dialog.dismiss();
                finish();
            }
        });

        // index picks the preselected plan row, and isZhLocale is passed to the dialog builder.
        builder.create(index, isZhLocale).show();
    }

    /**
     * 弹出支付方式弹窗
     * @param priceText 弹窗标题
     * @param price 商品价格
     * @param isCny 是否为人民币
     */
    private void showPayDialog(final String priceText, final String price,final boolean isCny){
        // These defaults are replaced in each branch below; only the label and icon of the chosen
        // layout are used.
        int option2Icon = 0, option3Icon = 0, option4Icon = 0;
        String option2Text = "Google", option3Text = "VTC", option4Text = "";
        VipUpgradeDialog.Builder optionBuilder = new VipUpgradeDialog.Builder(this);
        optionBuilder.setTitle(priceText);
        optionBuilder.setPrice(price);
        optionBuilder.setCancelable(true);

        int option1Icon = 0;
        String option1Text = "PayPal";
        // Branch order matters: the yuan case is checked first, then store payment, then Indian
        // users, then everyone else. Each branch presets payType to its option 1 type, so paying
        // without a tap uses option 1. For example, an Indian user with no yuan and no store gets
        // Indian Wallets (dokypay), PayPal, Google, VTC.
        if(isCny && !isGooglePlay){
            payType = "wechat";
            option1Icon = R.drawable.upgrade_bottom_wechat;
            option1Text = "微信";
            option2Icon = R.drawable.upgrade_bottom_ali;
            option2Text = "支付宝";
            option3Icon = 0;
            option3Text = "";
            option4Icon = 0;
            option4Text = "";
        }else if(isGooglePlay){
            payType = "google";
            option1Icon = R.drawable.upgrade_bottom_google;
            option1Text = "Google";
            option2Icon = 0;
            option2Text = "";
            option3Icon = 0;
            option3Text = "";
            option4Icon = 0;
            option4Text = "";
        } else if(isIndianUser){
            payType = "dokypay";
            option1Icon = R.drawable.vip_ic_paytm;
            option1Text = "Indian Wallets";
            option2Icon = R.drawable.upgrade_bottom_paypal;
            option2Text = "PayPal";
            option3Icon = R.drawable.upgrade_bottom_google;
            option3Text = "Google";
            option4Icon = R.drawable.vip_vtc_charge;
            option4Text = "VTC";
        }else{
            payType = "paypal";
            option1Icon = R.drawable.upgrade_bottom_paypal;
            option1Text = "PayPal";
            option2Icon = R.drawable.upgrade_bottom_google;
            option2Text = "Google";
            option3Icon = R.drawable.vip_vtc_charge;
            option3Text = "VTC";
            option4Icon = R.drawable.vip_ic_paytm;
            option4Text = "Indian Wallets";
        }

        optionBuilder.setOption1(option1Icon, option1Text, R.drawable.upgrade_bottom_selected, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Repeats the branch choice above, so tapping option 1 after another option
                // restores option 1's type.
                if(isCny && !isGooglePlay){
                    payType = "wechat";
                }else if(isGooglePlay) {
                    payType = "google";
                }else if(isIndianUser){
                    payType = "dokypay";
                }else{
                    payType = "paypal";
                }
            }
        });
        // With store payment on, only option 1 (Google) is offered.
        if(!isGooglePlay) {
            optionBuilder.setOption2(option2Icon, option2Text, R.drawable.upgrade_bottom_select_no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Matches option 2's label in each branch: Alipay gives "ali", an Indian user
                    // gets PayPal, and everyone else gets Google.
                    if (isCny) {
                        payType = "ali";
                    }else if(isIndianUser){
                        payType = "paypal";
                    } else {
                        payType = "google";
                    }
                }
            });
        }

        // Options 3 and 4 appear only for non-yuan, non-store flows. Their handlers follow the
        // labels: Indian users get google and vtc, others get vtc and dokypay.
        if(!isCny && !isGooglePlay) {
            optionBuilder.setOption3(option3Icon, option3Text, R.drawable.upgrade_bottom_select_no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(isIndianUser){
                        payType = "google";
                    }else {
                        payType = "vtc";
                    }
                }
            });

            optionBuilder.setOption4(option4Icon, option4Text, R.drawable.upgrade_bottom_select_no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(isIndianUser){
                        payType = "vtc";
                    }else{
                        payType = "dokypay";
                    }
                }
            });
        }

        optionBuilder.setDeleteListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only this dialog closes; the activity stays open.
                dialog.dismiss();
            }
        });
        optionBuilder.setPayListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // price is the displayed string with its currency sign, such as "$9.99", not a
                // bare number.
                HashMap<String, String> map = new HashMap<String, String>(4);
                map.put("vipType", "vip");
                map.put("price", price);
                map.put("timeType",timeType);//月份
                map.put("payType",payType);//支付类型
                Analytics.getInstance().trackEvent(VIPUpgradeActivity.this,"paymentDetailPayBtnClick", map);

                // Uses productId and payType as they are at the moment pay is tapped.
                viewModel.pay(productId, payType);
            }
        });

        optionBuilder.build().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result for request code 1003 reloads user info, whatever resultCode or data hold.
        if(requestCode == 1003){
            viewModel.loadUserInfo();
        }
    }

    private SVIPUpgradeViewModel obtainViewModel(FragmentActivity activity) {
        // The model is scoped to this activity, so the same instance survives configuration
        // changes.
        return ViewModelProviders.of(activity).get(SVIPUpgradeViewModel.class);
    }

    /**
     * 订阅支付状态
     */
    private void observePayEvent() {
        // Observed with the activity as lifecycle owner, so events stop arriving after it is
        // destroyed. Only events with payStatus true trigger a reload.
        LiveEventBus.getInstance().with("update_vip_balance", PayEvent.class).observe(this, new Observer<PayEvent>() {
            @Override
            public void onChanged(@Nullable PayEvent event) {
                if(event.payStatus) {
                    viewModel.loadUserInfo();
                }
            }
        });
    }
}
