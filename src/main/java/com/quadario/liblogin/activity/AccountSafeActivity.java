/*
 * Shows the account-security screen. On every resume it reads the current user's phone from the
 * session and shows a low or high security level and the bind state. It also caches the phone so
 * the bind row's click can choose between binding a first phone and changing the existing one. A
 * second row opens a web page in the in-app web view.
 */
package com.quadario.liblogin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.liblogin.R;

/**
 * description: 账号安全
 **/
@Route(path = "/both_live_login/account_safe")
public class AccountSafeActivity extends BaseLoginActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_safe;
    }

    TextView safeLevelText;
    TextView bindStateText;
    ImageView safeLevelIcon;
    LinearLayout bindPhoneLayout;
    LinearLayout securityCenterLayout;
    /**
     * Set by refreshSafeLevel on each resume; an empty or null value means no phone is bound,
     * which the bind row's click listener checks.
     */
    String phone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // BaseLoginActivity.onCreate inflates the layout, so the lookups in initViews must come
        // after this call.
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        setTitleText(getResources().getString(R.string.set_account_safe));
        safeLevelText = findViewById(R.id.tv_safe_level);
        bindStateText = findViewById(R.id.tv_bind_state);
        safeLevelIcon = findViewById(R.id.img_safe_level);
        bindPhoneLayout = findViewById(R.id.ll_bind_phone);
        bindPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no bound phone this opens the phone screen in mode 5 to bind one; otherwise
                // it routes to the change-phone flow.
                if(TextUtils.isEmpty(phone)){
                    Intent intent = new Intent(AccountSafeActivity.this, PhoneLoginRegisterActivity.class);
                    intent.putExtra("type", 5);
                    startActivity(intent);
                }else{
                    AppRouter.changePhone(-1);
                }
            }
        });
        securityCenterLayout = findViewById(R.id.ll_security_center);
        securityCenterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openWebView(UrlConstants.urlS, true);
            }
        });
    }

    @Override
    protected void onResume() {
        // Refreshing here rather than in onCreate picks up a phone bound or changed in a screen
        // opened from this one.
        refreshSafeLevel();
        super.onResume();

    }

    private void refreshSafeLevel(){
        phone = ((UserInfo) UserSessionManager.getInstance().getUserInfoLive().getValue()).phone;
        if(TextUtils.isEmpty(phone)){
            safeLevelText.setText(R.string.safe_level_low);
            safeLevelText.setTextColor(getResources().getColor(R.color.c_common_appcolor));
            bindStateText.setText(R.string.bind_not);
            safeLevelIcon.setImageResource(R.drawable.account_safe_low);
        }else{
            safeLevelText.setText(R.string.safe_level_high);
            safeLevelText.setTextColor(getResources().getColor(R.color.c_79cd46));
            // 手机号格式：区号|号码
            String areaCode = phone.substring(0, phone.indexOf("|"));
            String phoneNum = phone.substring(phone.indexOf("|")+1);
            bindStateText.setText("+" + areaCode +  phoneNum);
            safeLevelIcon.setImageResource(R.drawable.account_safe_high);
        }
    }


}
