/*
 * Provides the phone-number entry screen: the user picks a country code, types a number and taps
 * next, and the number and code go to a PhoneCheck whose callbacks report the outcome back here.
 * The integer extra "type" read in onCreate sets the title and later decides, together with the
 * registered flag from onFlagResult, which activity opens next and with which type value. The next
 * button is disabled while a check is pending and re-enabled by onFlagResult or onError. The input
 * field's text and focus state drive the next button, the clear icon and the divider colour.
 */
package com.quadario.liblogin.activity;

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
import com.quadario.liblogin.PhoneCheck;
import com.quadario.liblogin.R;
import com.hbb20.CountryCodePicker;

@Route(path = "/both_live_login/phone_login_register")
public class PhoneLoginRegisterActivity extends BaseLoginActivity implements View.OnClickListener, PhoneCheck.PhoneCheckCallback {
    EditText phoneInput;
    View divider;
    Button nextButton;
    ImageView clearButton;
    CountryCodePicker countryCodePicker;
    TextView countryCodeText;
    /**
     * Created in onCreate with this activity as its callback; onDestroy clears that callback.
     */
    PhoneCheck loginService;
    /**
     * Holds the "type" intent extra, or -1 when absent; set in getTitleRes and read again in
     * onFlagResult.
     */
    private int loginType;
    private ImageView countryFlagView;
    /**
     * Starts at 0, so the first click always passes the 500 ms check in onClick.
     */
    private long lastClickTime;

    @Override
    public int getLayoutId() {
        return R.layout.activity_phone_login_register;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initViews must run before initInputListeners and initCountryPicker, because both use the
        // view fields it assigns.
        super.onCreate(savedInstanceState);
        initTitle();
        initViews();
        initInputListeners();
        initCountryPicker();

        loginService = new PhoneCheck();
        loginService.setCallback(this);

        UmengAnalytics.getInstance().onEvent(this, "phoneLoginPage");
    }

    private void initViews() {
        phoneInput = findViewById(R.id.phone_input);
        divider = findViewById(R.id.line);
        nextButton = findViewById(R.id.btn_login_next);
        clearButton = findViewById(R.id.img_clear_input);
        countryCodePicker = findViewById(R.id.ccp);
        countryCodeText = findViewById(R.id.phone_code);
        countryFlagView = findViewById(R.id.img_ccp);
        nextButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        countryFlagView.setOnClickListener(this);
        phoneInput.requestFocus();
    }

    @Override
    public void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(titleBarView)
                .keyboardEnable(false, 4)
                .statusBarDarkFont(true, 0.2f)
                .init();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void showKeyboard() {
        EditText editText = phoneInput;
        InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(INPUT_METHOD_SERVICE);
        // The flag 1 is InputMethodManager.SHOW_IMPLICIT.
        inputMethodManager.showSoftInput(editText, 1);
    }

    private void initTitle() {
        setTitleText(getResources().getString(getTitleRes()));
    }

    /**
     * Besides picking the title resource, this stores loginType as a side effect, so it must run
     * before any onFlagResult. Types 6, 5 and 7 each map to their own string; any other value
     * returns 0.
     */
    private int getTitleRes() {
        loginType = getIntent().getIntExtra("type", -1);
        if (loginType == 6) {
            return R.string.login_register_title;
        } else if (loginType == 5) {
            return R.string.bind_phone1;
        } else if (loginType == 7) {
            return R.string.change_phone_title;
        }
        return 0;
    }

    private void initCountryPicker() {
        LiveData<String> liveData = UserSessionManager.getInstance().getRepository().getLanguage();
        liveData.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object value) {
                onLanguageChanged((String) value);
            }

            public void onLanguageChanged(@Nullable String s) {
                applyLanguage(s);
            }
        });
        // Applies the current language straight away, because LiveData calls the observer only
        // once the activity is at least started.
        applyLanguage(liveData.getValue());

        countryCodePicker.setContentColor(getResources().getColor(R.color.text_nick_name));
        // The stored text carries a leading plus, e.g. code 86 becomes "+86"; this exact string is
        // passed to checkPhone and forwarded as the countryCode extra.
        countryCodeText.setText("+" + countryCodePicker.getSelectedCountryCode());
        countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                countryCodeText.setText("+" + countryCodePicker.getSelectedCountryCode());
            }
        });
    }

    /**
     * Only "ru" and "zh" select a specific picker language; every other value falls back to
     * English.
     */
    private void applyLanguage(String s) {
        if (s.equals("ru")) {
            countryCodePicker.changeDefaultLanguage(CountryCodePicker.Language.RUSSIAN);
        } else if (s.equals("zh")) {
            countryCodePicker.changeDefaultLanguage(CountryCodePicker.Language.CHINESE_SIMPLIFIED);
        } else {
            countryCodePicker.changeDefaultLanguage(CountryCodePicker.Language.ENGLISH);
        }
    }

    private void initInputListeners() {
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (phoneInput.getText().length() >= 1) {
                    if (phoneInput.getText().length() >= 1) {
                        nextButton.setEnabled(true);
                    } else {
                        nextButton.setEnabled(false);
                    }
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    nextButton.setEnabled(false);
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // On focus the clear icon follows the text length and the divider takes the app
                // colour; on losing focus the icon hides and the divider turns grey.
                if (hasFocus) {
                    if (phoneInput.getText().length() >= 1) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.INVISIBLE);
                    }
                    divider.setBackgroundColor(getResources().getColor(R.color.c_common_appcolor));
                    showKeyboard();
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                    divider.setBackgroundColor(getResources().getColor(R.color.c_ebebeb));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // ignore clicks that follow the previous one within 500 ms
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 500) {
            return;
        }
        lastClickTime = currentTime;
        int id = v.getId();
        if (id == R.id.btn_login_next) {
            // The trimmed text is checked for emptiness, so input of only spaces gets the toast
            // instead of a request.
            String phone = phoneInput.getText().toString().trim();
            if (!TextUtils.isEmpty(phone)) {
                // Drops one leading zero only, e.g. "0123" becomes "123" and "00123" becomes
                // "0123". The phoneNum extra built in onFlagResult reads the field again and so
                // keeps the zero.
                if (phone.startsWith("0")) {
                    phone = phone.substring(1, phone.length());
                }
                // Disabled until onFlagResult or onError re-enables it, so no second check starts
                // while one is pending.
                nextButton.setEnabled(false);
                loginService.checkPhone(phone,countryCodeText.getText().toString().trim());
            } else {
                ToastUtils.show(this, getResources().getString(R.string.enter_valid_phone));
            }
            // Logged on every accepted click of next, whether or not a request is sent.
            UmengAnalytics.getInstance().onEvent(this,"phoneLoginPageNextBtnClick");
        } else if (id == R.id.img_clear_input) {
            phoneInput.setText("");
        } else if (id == R.id.img_ccp) {
            countryCodePicker.performClick();
        }
    }

    @Override
    public void onFlagResult(boolean registered) {
        if (nextButton != null) {
            nextButton.setEnabled(true);
        }
        Class cls = null;
        int type = -1;
        int i = this.loginType;
        if (i == 5) {
            if (!registered) {
                cls = ForgetPswActivity.class;
                type = 5;
            } else {
                ToastUtils.show(this, R.string.number_error);
            }
        } else if (i == 6) {
            if (!registered) {
                cls = ForgetPswActivity.class;
                type = 4;
            } else {
                cls = LoginPswActivity.class;
                type = 0;
            }
        } else if (i == 7) {
            if (!registered) {
                cls = ForgetPswActivity.class;
                type = 8;
            } else {
                ToastUtils.show(this, R.string.number_error);
            }
        }

        // Both conditions hold together in every branch above, so this block runs exactly when a
        // target class was chosen.
        if (cls != null && type != -1) {
            Intent intent = new Intent(PhoneLoginRegisterActivity.this, cls);
            intent.putExtra("type", type);
            // Forwards the same plus-prefixed country code that was sent to checkPhone.
            intent.putExtra("countryCode",countryCodeText.getText().toString().trim());
            intent.putExtra("phoneNum", phoneInput.getText().toString().trim());
            startActivity(intent);
        }
    }

    @Override
    public void onRequestStart() {
    }

    @Override
    protected void onDestroy() {
        if (loginService != null) {
            // Detaches this activity from the PhoneCheck set up in onCreate before the activity is
            // torn down.
            loginService.setCallback(null);
        }
        hideKeyboard();
        super.onDestroy();
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // peekDecorView returns null when no decor view has been created yet, in which case there
        // is no window token and nothing is hidden.
        View view = getWindow().peekDecorView();
        if (view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onError(String str) {
        // Re-enables next so the user can retry; an empty or null message shows no toast.
        if (nextButton != null) {
            nextButton.setEnabled(true);
        }
        if (! TextUtils.isEmpty(str)) {
            ToastUtils.show(PhoneLoginRegisterActivity.this, str);
        }
    }
}
