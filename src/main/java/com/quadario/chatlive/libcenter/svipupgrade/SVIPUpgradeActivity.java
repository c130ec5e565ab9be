/*
 * Runs the SVIP upgrade flow in two dialogs. On creation it works out the payment channel, the
 * locale and whether the phone prefix is "91". It then sets up the view model's pay manager with
 * the SVIP display product ids and shows a plan-picking dialog; if product lists are not loaded
 * yet, it first waits on the view model's static productsLoaded flag. Picking a plan stores a time
 * type and product id in fields and opens a payment-method dialog whose options rewrite the shared
 * payType field. Pressing pay logs an analytics event and passes productId and payType to the view
 * model; balance events and request code 1003 both refresh user info.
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
import com.quadario.chatlive.libcenter.widget.UpdateVipDialog;
import com.quadario.chatlive.libcenter.widget.VipUpgradeDialog;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.chatlive.util.AppUtils;
import com.quadario.libdd.Analytics;
import com.quadario.libuikit.BaseActivity;

import java.util.HashMap;

@Route(path = "/both_live_center/svip_upgrade_activity")
public class SVIPUpgradeActivity extends BaseActivity {

    /**
     * Product id of the plan picked in the upgrade dialog, read later by the pay button; stays
     * empty until a plan is picked.
     */
    private String selectedProductId = "";
    /**
     * Payment method sent to SVIPUpgradeViewModel.pay; its values match that method's switch
     * cases. Each showPaymentDialog call resets it to the first option's method, so pressing pay
     * without touching any option pays with option 1.
     */
    private String payType = "wechat";
    /**
     * When true only the Google option is offered; forced false for isXiangqin builds, otherwise
     * taken from isThirdPayAllowed().
     */
    private boolean isGoogleChannel = true;
    /**
     * Combined with a false isGoogleChannel, this selects CNY prices and the WeChat/Alipay
     * options.
     */
    private boolean isChineseLocale;
    /**
     * Plan length code ("12", "3" or "1") set from the picked option; it is only reported to
     * analytics.
     */
    private String timeType = "";
    /**
     * Passed unchanged to UpdateVipDialog.Builder.build; defaults to 0 when the "index" extra is
     * absent.
     */
    private int index;
    /**
     * True when the phone's prefix part is exactly "91"; it reorders the payment options and their
     * methods.
     */
    private boolean isIndianUser = false;
    SVIPUpgradeViewModel viewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libcenter_activity_svip_upgrade);

        // Channel and locale must be known before any dialog is built, because both dialogs read
        // these fields when they are created.
        if (AppUtils.isXiangqin()) {
            isGoogleChannel = false;
        } else {
            isGoogleChannel = UserSessionManager.getInstance().isThirdPayAllowed();
        }

        // setContext must run before initPayManager, which hands this context to PayManager.init,
        // and before any pay call that casts it to Activity.
        viewModel = createViewModel(this);
        viewModel.setContext(this);

        index = getIntent().getIntExtra("index", 0);

        if (AppUtils.isXiangqin()) {
            isChineseLocale = true;
        } else {
            // Read once here, so a language change while the screen is open does not change the
            // currency.
            String locale = (String) UserSessionManager.getInstance().getRepository().getLanguage().getValue();
            if (locale.equals("zh")) {
                isChineseLocale = true;
            } else {
                isChineseLocale = false;
            }
        }

        // The phone is split on a literal '|' (escaped because split takes a regex). For example
        // "91|9876543210" gives arr[0] = "91", so isIndianUser becomes true, while
        // "86|13800000000" leaves it false.
        String phone = ((UserInfo) UserSessionManager.getInstance().getUserInfoLive().getValue()).phone;
        String[] arr = phone.split("\\|");
        if (arr != null && arr.length != 0) {
             isIndianUser = "91".equals(arr[0]);
        }

        // A non-empty goldIds list is taken to mean the product lists are already populated, so
        // the dialog opens at once; otherwise products are fetched first.
        if (PayProducts.goldIds != null && PayProducts.goldIds.size() > 0) {
            viewModel.initPayManager(PayProducts.svipDisplayIds);
            showUpgradeDialog(index);
        } else {
            SVIPUpgradeViewModel.loadPayProducts();
            // productsLoaded is static LiveData bound to this activity's lifecycle, so the
            // observer stops when the activity is destroyed; like any LiveData, it also receives a
            // value already set before observe was called.
            viewModel.productsLoaded.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean aBoolean) {
                    if (aBoolean) {
                        viewModel.initPayManager(PayProducts.svipDisplayIds);
                        showUpgradeDialog(index);
                    } else {
                        // A failed product fetch shows the loading text as a toast and closes the
                        // screen, because no plan can be priced.
                        ToastUtils.show(SVIPUpgradeActivity.this, SVIPUpgradeActivity.this.getResources().getString(R.string.master_room_loading_text));
                        finish();
                    }
                }
            });
        }

        // Registered on both paths, so a successful payment refreshes user info even while
        // products are still loading.
        observeVipBalance();
    }

    /**
     * Maps the upgrade dialog's options to the display lists in reverse: option 1 uses index 2,
     * option 2 index 1 and option 3 index 0. For example, option 2 sets timeType "3", takes
     * svipDisplayIds.get(1) and shows the price at index 1 of the chosen currency list.
     */
    private void showUpgradeDialog(int index) {
        UpdateVipDialog.Builder builder = new UpdateVipDialog.Builder(this);
        builder.setCancelable(false);
        builder.setBackAllowed(true);
        builder.setListener(new UpdateVipDialog.Builder.VipDialogListener() {
            @Override
            public void onPayClick(DialogInterface dialog, int option) {
                switch (option) {
                    case 1:
                        timeType = "12";
                        selectedProductId = PayProducts.svipDisplayIds.get(2);
                        // Yuan pricing needs a Chinese locale and no Google channel. A "zh" user
                        // on the Google channel therefore sees "$" plus the USD price, and the
                        // payment dialog is opened with isCnyPayment false.
                        if (isChineseLocale && !isGoogleChannel) {
                            showPaymentDialog(getResources().getString(R.string.vip_privilege_bottom_title2) , "\uffe5" + String.valueOf(PayProducts.svipDisplayCnyPrices.get(2)), true);
                        } else {
                            showPaymentDialog(getResources().getString(R.string.vip_privilege_bottom_title2) , "$" + String.valueOf(PayProducts.svipDisplayUsdPrices.get(2)),false);
                        }
                        break;
                    case 2:
                        timeType = "3";
                        selectedProductId = PayProducts.svipDisplayIds.get(1);
                        if (isChineseLocale && !isGoogleChannel) {
                            showPaymentDialog(getResources().getString(R.string.vip_privilege_bottom_title2) , "\uffe5" + String.valueOf(PayProducts.svipDisplayCnyPrices.get(1)), true);
                        } else {
                            showPaymentDialog(getResources().getString(R.string.vip_privilege_bottom_title2) , "$" + String.valueOf(PayProducts.svipDisplayUsdPrices.get(1)), false);
                        }
                        break;
                    case 3:
                        timeType = "1";
                        selectedProductId = PayProducts.svipDisplayIds.get(0);
                        if (isChineseLocale && !isGoogleChannel) {
                            showPaymentDialog(getResources().getString(R.string.vip_privilege_bottom_title2) , "\uffe5" + String.valueOf(PayProducts.svipDisplayCnyPrices.get(0)), true);
                        } else {
                            showPaymentDialog(getResources().getString(R.string.vip_privilege_bottom_title2) , "$" + String.valueOf(PayProducts.svipDisplayUsdPrices.get(0)), false);
                        }
                        break;
                }
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                // Cancelling the plan dialog ends the whole activity, since nothing else is shown
                // underneath.
                dialog.dismiss();
                finish();
            }
        });
        UpdateVipDialog updateVipDialog = builder.build(index, isChineseLocale);

        updateVipDialog.show();
    }

    /**
     * Builds the payment-method dialog for the plan just picked. total_price is the display
     * string, for example "$9.99", which also goes to analytics. isCnyPayment decides, together
     * with the channel flags, which of the up to four options appear.
     */
    private void showPaymentDialog(String option, String total_price, boolean isCnyPayment) {
        VipUpgradeDialog.Builder builder = new VipUpgradeDialog.Builder(SVIPUpgradeActivity.this);
        builder.setTitle(option);
        builder.setPrice(total_price);
        builder.setCancelable(true);

        // These defaults are overwritten in every branch below; they only give the variables a
        // starting value.
        String option1_str = "PayPal";
        String option2_str = "Google";
        String option3_str = "VTC";
        String option4_str = "Indian Wallets";
        int option1_Image = 0;
        int option2_Image = 0;
        int option3_Image = 0;
        int option4_Image = 0;

        // Branch order matters: CNY without Google comes first, then Google channel, then Indian
        // users, then everyone else. Each branch also presets payType to its first option's
        // method.
        if (isCnyPayment && !isGoogleChannel) {
            payType = "wechat";
            option1_str = "微信";
            option2_str = "支付宝";
            option1_Image = R.drawable.upgrade_bottom_wechat;
            option2_Image = R.drawable.upgrade_bottom_ali;
            option3_str = "";
            option4_str = "";
        } else if (isGoogleChannel) {
            payType = "google";
            option1_str = "Google";
            option1_Image = R.drawable.upgrade_bottom_google;
            option2_str = "";
            option3_str = "";
            option4_str = "";
        } else if (isIndianUser) {
            payType = "dokypay";
            option1_str = "Indian Wallets";
            option1_Image = R.drawable.vip_ic_paytm;
            option2_str = "PayPal";
            option2_Image = R.drawable.upgrade_bottom_paypal;
            option3_str = "Google";
            option3_Image = R.drawable.upgrade_bottom_google;
            option4_str = "VTC";
            option4_Image = R.drawable.vip_vtc_charge;
        } else {
            payType = "paypal";
            option1_str = "PayPal";
            option2_str = "Google";
            option3_str = "VTC";
            option4_str = "Indian Wallets";
            option1_Image = R.drawable.upgrade_bottom_paypal;
            option2_Image = R.drawable.upgrade_bottom_google;
            option3_Image = R.drawable.vip_vtc_charge;
            option4_Image = R.drawable.vip_ic_paytm;
        }
        // Option 1 recomputes the same branch as above, so selecting it after another option
        // restores the first option's method.
        builder.setOption1(option1_Image, option1_str, R.drawable.upgrade_bottom_selected, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isCnyPayment && !isGoogleChannel) {
                    payType = "wechat";
                } else if (isGoogleChannel) {
                    payType = "google";
                } else if (isIndianUser) {
                    payType = "dokypay";
                } else {
                    payType = "paypal";
                }
            }
        });

        // Option 2 is hidden on the Google channel. Its method follows its label in each branch:
        // Alipay gives "ali" for CNY, PayPal gives "paypal" for Indian users, and Google gives
        // "google" otherwise.
        if (!isGoogleChannel) {
            builder.setOption2(option2_Image, option2_str, R.drawable.upgrade_bottom_select_no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (isCnyPayment) {
                        payType = "ali";
                    } else if (isIndianUser) {
                        payType = "paypal";
                    } else {
                        payType = "google";
                    }
                }
            });
        }

        // Options 3 and 4 only appear for non-CNY, non-Google payments. Indian users see Google
        // then VTC; others see VTC then Indian Wallets, which maps to "dokypay".
        if (!isCnyPayment && !isGoogleChannel) {

            builder.setOption3(option3_Image, option3_str, R.drawable.upgrade_bottom_select_no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (isIndianUser) {
                        payType = "google";
                    } else {
                        payType = "vtc";
                    }
                }
            });
            builder.setOption4(option4_Image, option4_str, R.drawable.upgrade_bottom_select_no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (isIndianUser) {
                        payType = "vtc";
                    } else {
                        payType = "dokypay";
                    }
                }
            });
        }
        // Closing this dialog leaves the plan dialog open, so the user can pick another plan.
        builder.setDeleteListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The fields are read at click time, so the latest option tapped and the plan picked
        // before this dialog opened are what get paid.
        builder.setPayListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Capacity 4 matches the four analytics keys put below.
                HashMap<String, String> argMap = new HashMap<>(4);
                argMap.put("vipType", "svip");
                argMap.put("price", total_price);
                argMap.put("timeType", timeType);
                argMap.put("payType", payType);
                Analytics.getInstance().trackEvent(SVIPUpgradeActivity.this, "paymentDetailPayBtnClick", argMap);
                viewModel.pay(selectedProductId, payType);
            }
        });
        VipUpgradeDialog dialog = builder.build();
        dialog.show();
    }

    private SVIPUpgradeViewModel createViewModel(FragmentActivity fragmentActivity) {
        // Scoped to this activity, so the same view model instance survives configuration changes
        // of the activity.
        return ViewModelProviders.of(fragmentActivity).get(SVIPUpgradeViewModel.class);
    }

    private void observeVipBalance() {
        LiveEventBus.getInstance().toObservable("update_vip_balance", PayEvent.class).observe(this, new Observer<PayEvent>() {
            @Override
            public void onChanged(@Nullable PayEvent payEvent) {
                // Only events with payStatus true trigger a refresh; failed payments are ignored
                // here.
                if (payEvent.payStatus) {
                    viewModel.loadUserInfo();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1003 is the request code of the PayPal and VTC payment pages
        if (requestCode == 1003) {
            // Reloads user info after returning from those pages, so the session reflects any new
            // SVIP state.
            viewModel.loadUserInfo();
        }
    }
}
