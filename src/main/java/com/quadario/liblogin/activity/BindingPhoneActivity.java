/*
 * Collects a phone number and dial code to bind to the signed-in account, then hands it to the SMS
 * verification screen. Typing enables the Next button and clear icon, and clicking Next strips one
 * leading zero before asking PhoneCheck whether the number is already bound. The callbacks
 * onFlagResult and onError re-enable Next; a free number opens ForgetPswActivity with type 5. The
 * country picker's display language follows the session's language LiveData, and the dial-code
 * label mirrors the picker's selection. The presenter's callback is cleared in onDestroy.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.ImmersionBar;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libdd.UmengAnalytics;
import com.quadario.liblogin.R;
import com.quadario.liblogin.PhoneCheck;
import com.hbb20.CountryCodePicker;

import java.util.HashMap;

@Route(path = "/both_live_login/binding_phone_activity")
public class BindingPhoneActivity extends BaseLoginActivity implements View.OnClickListener, PhoneCheck.PhoneCheckCallback {

    ImageView clearInputButton;
    CountryCodePicker countryCodePicker;
    Button nextButton;
    View divider;
    EditText phoneInput;
    TextView phoneCodeText;

    private ImageView ccpImage;
    PhoneCheck presenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_binding_phone;
    }

    @Override
    public boolean shouldShowLoading() {
        return false;
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText((CharSequence) getResources().getString(R.string.bind_phone1));
        initViews();
        setupInputListeners();
        setupCountryPicker();
        presenter = new PhoneCheck();
        presenter.setCallback(this);
        trackEvent("loginBingPhonePage");

    }

    private void initViews() {
        phoneInput = findViewById(R.id.phone_input);
        divider = findViewById(R.id.line);
        nextButton = findViewById(R.id.btn_login_next);
        clearInputButton = findViewById(R.id.img_clear_input);
        countryCodePicker = findViewById(R.id.ccp);
        phoneCodeText = findViewById(R.id.phone_code);


        ccpImage = findViewById(R.id.img_ccp);
        nextButton.setOnClickListener(this);
        clearInputButton.setOnClickListener(this);
        ccpImage.setOnClickListener(this);

    }

    @Override
    public void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        // Pads the title bar below the status bar and switches the status bar to dark text for
        // this light screen.
        immersionBar.titleBar(titleBarView).keyboardEnable(false, 4).statusBarDarkFont(true, (float) 0.2).init();
    }


    /**
     * Keeps the picker language in step with the session language now and on every later change,
     * and keeps the "+code" label in step with the selected country.
     */
    private void setupCountryPicker() {
        LiveData<String> languageLive = UserSessionManager.getInstance().getRepository().getLanguageLiveData();
        languageLive.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String currentLanguage) {
                onLanguageChanged(currentLanguage);
            }

            public void onLanguageChanged(@Nullable String currentLanguage) {
                //currentLanguage 不能为null
                setCountryByLanguage(currentLanguage);
            }
        });
        // Applies the current language right away, because a LiveData observer registered in
        // onCreate is only called back once the lifecycle has started. The LiveData must already
        // hold a non-null value here, since setCountryByLanguage calls equals on it.
        String currentLanguage = languageLive.getValue();
        setCountryByLanguage(currentLanguage);


        countryCodePicker.setContentColor(getResources().getColor(R.color.text_nick_name));
        // Sets the label once up front because the listener below only fires on later selections;
        // for example, a selected code of 86 shows "+86".
        phoneCodeText.setText("+" + countryCodePicker.getSelectedCountryCode());
        countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                phoneCodeText.setText("+" + countryCodePicker.getSelectedCountryCode());
            }
        });
    }

    /**
     * Only "ru" and "zh" get their own picker language; any other code, such as "de", falls back
     * to English.
     */
    private void setCountryByLanguage(@NonNull String languageCode) {
        if (languageCode.equals("ru")) {
            countryCodePicker.changeDefaultLanguage(CountryCodePicker.Language.RUSSIAN);
        } else if (languageCode.equals("zh")) {
            countryCodePicker.changeDefaultLanguage(CountryCodePicker.Language.CHINESE_SIMPLIFIED);
        } else {
            countryCodePicker.changeDefaultLanguage(CountryCodePicker.Language.ENGLISH);
        }
    }


    private void setupInputListeners() {
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // At least one character enables Next and shows the clear icon; an empty field
                // disables Next and hides the icon.
                if (phoneInput.getText().length() >= 1) {
                    if (phoneInput.getText().length() >= 1) {
                        nextButton.setEnabled(true);
                    } else {
                        nextButton.setEnabled(false);
                    }
                    clearInputButton.setVisibility(View.VISIBLE);
                } else {
                    nextButton.setEnabled(false);
                    clearInputButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // A focused field shows the clear icon only when text is present, highlights the divider
        // in the app colour and raises the keyboard. When focus leaves, the icon hides and the
        // divider turns grey.
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                if (isFocused) {
                    if (phoneInput.getText().length() >= 1) {
                        clearInputButton.setVisibility(View.VISIBLE);
                    } else {
                        clearInputButton.setVisibility(View.INVISIBLE);
                    }
                    divider.setBackgroundColor(getResources().getColor(R.color.c_common_appcolor));
                    showKeyboard();
                } else {
                    clearInputButton.setVisibility(View.INVISIBLE);
                    divider.setBackgroundColor(getResources().getColor(R.color.c_ebebeb));
                }
            }
        });
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) phoneInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(phoneInput, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.btn_login_next) {
            // Disables Next while the check runs, so repeated taps send no duplicate requests.
            // Next is enabled again in onFlagResult or onError.
            nextButton.setEnabled(false);
            String phone = phoneInput.getText().toString().trim();
            if (!TextUtils.isEmpty(phone)) {
                // Drops a single leading zero, so "0912345678" becomes "912345678". Only one zero
                // goes, so "00912" becomes "0912".
                if (phone.startsWith("0")) {
                    phone = phone.substring(1, phone.length());
                }
                presenter.checkPhone(phone, phoneCodeText.getText().toString().trim());
            } else {
                ToastUtils.show(this, getResources().getString(R.string.enter_valid_phone));

            }
        } else if (id == R.id.img_clear_input) {
            phoneInput.setText("");
        } else if (id == R.id.img_ccp) {
            // Tapping the arrow image opens the picker's country dialog as if the picker itself
            // were tapped.
            countryCodePicker.performClick();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    public void onFlagResult(boolean isBind) {
        nextButton.setEnabled(true);
        if (!isBind) {
            Intent intent = new Intent(this, ForgetPswActivity.class);
            intent.putExtra("type", 5);
            intent.putExtra("countryCode", phoneCodeText.getText().toString().trim());
            intent.putExtra("phoneNum", phoneInput.getText().toString().trim());
            startActivity(intent);
            trackEvent("loginBingPhonePageFirstNextBtnClick");
        } else {
            ToastUtils.show(this, R.string.number_error);
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the activity so a late PhoneCheck result does not call into a destroyed screen.
        if (presenter != null) {
            presenter.setCallback(null);
        }
        super.onDestroy();
    }

    @Override
    public void onError(String msg) {
        // Re-enables Next so the user can retry, and shows the message only when one was given.
        nextButton.setEnabled(true);
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.show(this, msg);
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
