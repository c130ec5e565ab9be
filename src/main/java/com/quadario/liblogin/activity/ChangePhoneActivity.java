/*
 * Shows the phone number bound to the current account and either starts a number change or
 * confirms a finished one, depending on the "type" extra. The number comes from the session's
 * UserInfo, stored as "<dial code>|<number>". Type 8 is the success screen, which
 * ForgetPswActivity opens after a new number is verified; here the button just closes the screen
 * and Back is ignored. Any other type shows the current number, and its button opens
 * ForgetPswActivity with type 7 to verify that number first.
 */
package com.quadario.liblogin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.util.ViewUtils;
import com.quadario.libdd.UmengAnalytics;
import com.quadario.liblogin.R;

import java.util.HashMap;

@Route(path = "/both_live_login/change_phone_activity")
public class ChangePhoneActivity extends BaseLoginActivity {

    TextView bindPhoneText;
    LinearLayout changePhoneLayout;
    TextView newPhoneText;
    LinearLayout successLayout;
    Button actionButton;
    private int requestType;
    String countryCode;
    String phoneNumber;
    String rawPhone;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_phone;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before updateViews, because reading the title resource also stores requestType.
        setupTitle();
        // Session user info must be present and its phone must contain "|". For example,
        // "86|13800000000" yields countryCode "+86" and phoneNumber "13800000000". Without a "|",
        // indexOf returns -1 and substring(0, -1) throws.
        UserInfo userInfo = UserSessionManager.getInstance().getUserInfoLive().getValue();
        rawPhone = userInfo.phone;
        countryCode = "+" + rawPhone.substring(0, rawPhone.indexOf("|"));
        phoneNumber = rawPhone.substring(rawPhone.indexOf("|") + 1);
        initViews();
        updateViews();
    }

    private void initViews() {
        bindPhoneText = findViewById(R.id.tv_bind_phone);
        changePhoneLayout = findViewById(R.id.ll_change_phone);
        newPhoneText = findViewById(R.id.tv_new_phone);
        successLayout = findViewById(R.id.ll_change_phone_success);
        actionButton = findViewById(R.id.btn_change_phone);

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the success screen the button only closes it. Otherwise it starts
                // verification of the currently bound number as type 7.
                if (requestType == 8) {
                    finish();
                } else {
                    Intent intent = new Intent(ChangePhoneActivity.this, ForgetPswActivity.class);
                    intent.putExtra("phoneNum", phoneNumber);
                    intent.putExtra("countryCode", countryCode);
                    intent.putExtra("type", 7);
                    startActivity(intent);
                }
            }
        });
    }


    private void setupTitle() {
        setTitleText((CharSequence) getResources().getString(readTypeAndTitleRes()));
    }

    /**
     * Stores the "type" extra (-1 when absent) and returns the same title for every type.
     */
    private int readTypeAndTitleRes() {
        requestType = getIntent().getIntExtra("type", -1);
        return R.string.change_phone;

    }

    /**
     * Type 8 swaps to the success layout, showing the new number and a confirm label. Other types
     * fill in the current number with a change label.
     */
    private void updateViews() {
        if (requestType == 8) {
            ViewUtils.show(new View[]{successLayout});
            ViewUtils.hide(new View[]{changePhoneLayout});
            newPhoneText.setText(countryCode + " " + phoneNumber);
            actionButton.setText(R.string.confirm);
        } else {
            bindPhoneText.setText(countryCode + " " + phoneNumber);
            actionButton.setText(R.string.change_phone2);
        }
    }

    @Override
    public void onBackPressed() {
        // On the type 8 screen Back does nothing, so only the confirm button leaves it.
        if (requestType != 8) {
            super.onBackPressed();
        }
    }

    /**
     * Sends the event together with the current user's id under the key "uid".
     */
    private void trackEvent(String event) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", UserSessionManager.getInstance().getUserId());
        UmengAnalytics.getInstance().onEventWithParams(this, event, map);
    }
}
