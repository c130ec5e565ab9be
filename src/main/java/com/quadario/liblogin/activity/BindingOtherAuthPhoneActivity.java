/*
 * First step of binding a phone to an account: the user picks a country code and types a number,
 * and Next forwards both to the SMS-code step. The current intent is reused as the outgoing one,
 * so the extras it arrived with travel on to BindingOtherAuthSmsCodeActivity, with "type",
 * "countryCode" and "phoneNum" put over them. The country picker's display language follows the
 * app language stored in the session repository. Text and focus listeners keep the Next button,
 * the clear icon and the underline in step with the input.
 */
package com.quadario.liblogin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.ImmersionBar;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libdd.UmengAnalytics;
import com.quadario.liblogin.R;
import com.hbb20.CountryCodePicker;

import java.util.HashMap;

/**
 * description:## 绑定手机
 * - 非空校验
 **/
@Route(path = "/both_live_login/binding_phone_oauth_activity")
public class BindingOtherAuthPhoneActivity extends BaseLoginActivity implements View.OnClickListener {


    @Override
    public int getLayoutId() {
        return R.layout.activity_binding_phone;
    }

    @Override
    public boolean isKeyboardListenerEnabled() {
        return true;
    }

    EditText phoneInput;
    View lineView;
    Button nextButton;
    ImageView clearInputIcon;
    /**
     * Holds the selected country; countryCodeText mirrors its code with a leading "+".
     */
    CountryCodePicker countryCodePicker;
    TextView countryCodeText;
    private ImageView countryPickerIcon;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText((CharSequence) getResources().getString(R.string.bind_phone1));
        parseIntent(getIntent());
        initViews();
        initPhoneInput();
        initCountryPicker();//国家选择框
        trackEvent("loginBingPhonePage");


    }

    /**
     * Nothing is read from the intent here; its extras are passed on unchanged when Next reuses
     * it.
     */
    private void parseIntent(Intent intent) {

    }

    private void initViews(){
        phoneInput = findViewById(R.id.phone_input);
        lineView = findViewById(R.id.line);
        nextButton = findViewById(R.id.btn_login_next);
        clearInputIcon = findViewById(R.id.img_clear_input);
        countryCodePicker = findViewById(R.id.ccp);
        countryCodeText = findViewById(R.id.phone_code);
        countryPickerIcon = findViewById(R.id.img_ccp);

        nextButton.setOnClickListener(this);
        clearInputIcon.setOnClickListener(this);
        // All three clicks go to this activity's onClick, which tells them apart by view id.
        countryPickerIcon.setOnClickListener(this);

    }

    @Override
    public void initImmersionBar() {
        //设置共同沉浸式首部
        immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(titleBarView)
                .keyboardEnable(false, 4)
                .statusBarDarkFont(true, 0.2f)
                .init();

    }

    private void initCountryPicker() {

        // The observer reapplies the language whenever it changes while the screen is started; the
        // direct call below applies the current value right away during onCreate.
        LiveData<String> storeLiveData = UserSessionManager.getInstance().getRepository().getLanguageLive();
        storeLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                onLanguageChanged(s);
            }

            public void onLanguageChanged(@Nullable String s) {
                updateCountryPicker(s);
            }
        });
        updateCountryPicker(storeLiveData.getValue());

        countryCodePicker.setContentColor(getResources().getColor(R.color.text_nick_name));
        // Shows the initial selection, and the listener below keeps it in sync; for example,
        // choosing a country with code 44 shows "+44".
        countryCodeText.setText("+"+countryCodePicker.getSelectedCountryCode());
        countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                countryCodeText.setText("+"+countryCodePicker.getSelectedCountryCode());
            }
        });
    }

    /**
     * "ru" selects Russian, "zh" simplified Chinese, and any other value English for the names in
     * the country list.
     */
    private void updateCountryPicker(String s){
        if(s.equals("ru")){
            countryCodePicker.changeDefaultLanguage(CountryCodePicker.Language.RUSSIAN);
        }else if(s.equals("zh")){
            countryCodePicker.changeDefaultLanguage(CountryCodePicker.Language.CHINESE_SIMPLIFIED);
        }else{
            countryCodePicker.changeDefaultLanguage(CountryCodePicker.Language.ENGLISH);
        }
    }



    private void initPhoneInput(){
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any non-empty text enables Next and shows the clear icon; empty text disables
                // Next and hides the icon.
                if (phoneInput.getText().length() >= 1) {
                    if(phoneInput.getText().length() >= 1) {
                        nextButton.setEnabled(true);
                    }else{
                        nextButton.setEnabled(false);
                    }
                    clearInputIcon.setVisibility(View.VISIBLE);

                } else {
                    nextButton.setEnabled(false);
                    clearInputIcon.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the clear icon only when there is text, colours the
                // underline with the app colour and asks for the keyboard. Losing focus hides the
                // icon and greys the line.
                if (hasFocus) {
                    if (phoneInput.getText().length() >= 1) {
                        clearInputIcon.setVisibility(View.VISIBLE);

                    } else {
                        clearInputIcon.setVisibility(View.INVISIBLE);
                    }
                    lineView.setBackgroundColor(getResources().getColor(R.color.c_common_appcolor));
                    showKeyboard();
                } else {
                    clearInputIcon.setVisibility(View.INVISIBLE);
                    lineView.setBackgroundColor(getResources().getColor(R.color.c_ebebeb));
                }
            }
        });





    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) phoneInput.getContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not explicitly made by the user, so the system may
        // decline it.
        imm.showSoftInput(phoneInput, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_login_next) {
            // Disabled during the hand-off so a double tap cannot start the next screen twice, and
            // re-enabled once it has been started.
            nextButton.setEnabled(false);

            String phone = phoneInput.getText().toString().trim();
            if(!TextUtils.isEmpty(phone)){

                // The extra below carries the trimmed input rather than this copy;
                // BaseSmsCodeActivity.parseIntent removes the leading zero when it reads it.
                if (phone.startsWith("0")) {//去掉先导0
                    phone = phone.substring(1, phone.length());
                }

                // getIntent returns the same object on both calls, so setClass retargets this
                // intent and its existing extras go along.
                Intent intent = getIntent();
                getIntent().setClass(this, BindingOtherAuthSmsCodeActivity.class);
                // Replaces any incoming "type" value with the int 5, the mode the SMS screen
                // checks for its resend event.
                intent.putExtra("type", 5);
                intent.putExtra("countryCode", countryCodeText.getText().toString().trim());
                intent.putExtra("phoneNum", phoneInput.getText().toString().trim());
                startActivity(intent);
                trackEvent("loginBingPhonePageFirstNextBtnClick");
                nextButton.setEnabled(true);
            }else{
                ToastUtils.show(this, getResources().getString(R.string.enter_valid_phone));
            }
        }else if (id == R.id.img_clear_input) {
            // Clearing fires the text watcher, which disables Next and hides this icon.
            phoneInput.setText("");
        }else if (id == R.id.img_ccp) {//点击区号按钮
            // The arrow icon opens the same country dialog as tapping the picker itself.
            countryCodePicker.performClick();
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void trackEvent(String key){
        // Same event shape as BaseSmsCodeActivity.trackEvent: the key plus the user's id as "uid".
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("uid", UserSessionManager.getInstance().getUserId());
        UmengAnalytics.getInstance().onEventWithParams(this,key,map);

    }

}
