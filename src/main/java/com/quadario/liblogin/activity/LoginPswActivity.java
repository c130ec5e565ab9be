/*
 * Asks for a password in one of three modes set by the "type" extra: 0 logs in with phone number
 * and password, 1 resets the password, and 4 sets the password during registration.
 * readIntentExtras runs first because bindViews and the title both read pageType. A password that
 * passes the length and format checks goes to the shared CallbackRegistry, which answers through
 * this class's LoginCallback methods. Errors appear in one alert dialog that cannot be cancelled.
 */
package com.quadario.liblogin.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.gyf.immersionbar.ImmersionBar;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.data.callback.CallbackRegistry;
import com.quadario.chatlive.data.login.LoginCallback;
import com.quadario.chatlive.util.ViewUtils;
import com.quadario.libdd.UmengAnalytics;
import com.quadario.liblogin.R;
import com.quadario.storage.AppPreferences;
import com.quadario.storage.StorageKey;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登录、设置、重置密码
 */
public class LoginPswActivity extends BaseLoginActivity implements View.OnClickListener,LoginCallback {

    /**
     * 6 to 20 ASCII letters and digits, where the two lookaheads reject all-digit and all-letter
     * strings. "abc123" matches; "123456" and "abcdef" fail a lookahead; "abc_12" fails the
     * character class.
     */
    private static final String PATTERN_PASSWORD = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$";

    TextView loginNumTip; //登录的当前账号
    EditText pswInput;
    ImageView showPswIcon; //显示密码操作按钮
    View underline;
    Button loginButton; //登录按钮
    TextView fastLoginText; //快速登录
    TextView forgetPswText; //忘记密码

    /**
     * The CallbackRegistry singleton sends the password requests and also broadcasts login
     * success.
     */
    CallbackRegistry loginPresenter;

    private String countryCode;
    private String phoneNum;
    private String smsCode;
    private UserInfo userInfo;
    private boolean isPswVisible = false;

    private AlertDialog alertDialog;
    /**
     * -1 when the extra is absent. Only 0, 1 and 4 change the UI, send a request or show a format
     * message.
     */
    private int pageType;

    /**
     * Time of the last click that onClick accepted; clicks it ignores do not update it.
     */
    private long lastClickTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before bindViews and setupTitle, which both branch on pageType.
        readIntentExtras();

        bindViews();
        setupTitle();
        loginPresenter = CallbackRegistry.getInstance();
        setupListeners();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_phone_login;
    }

    private void bindViews() {


        loginNumTip = findViewById(R.id.login_num_tip);
        pswInput = findViewById(R.id.psw_input);
        showPswIcon = findViewById(R.id.img_show_input);
        underline = findViewById(R.id.line);
        loginButton = findViewById(R.id.btn_login);
        fastLoginText = findViewById(R.id.fast_login);
        forgetPswText = findViewById(R.id.forget_psw);

        showPswIcon.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        fastLoginText.setOnClickListener(this);
        forgetPswText.setOnClickListener(this);

        pswInput.requestFocus();

        // Example: countryCode "+84" and phoneNum "912345678" fill login_tip with
        // "(+84)912345678".
        if (pageType == 0) {
            loginNumTip.setText(String.format(getResources().getString(R.string.login_tip), "(" +
                    countryCode + ")" + phoneNum));
        } else if (pageType == 1 ||
            pageType == 4) {
            ViewUtils.hide(fastLoginText);
            ViewUtils.hide(forgetPswText);

            if (pageType == 1) {
                //重置密码
                loginButton.setText(R.string.finish);
            } else if (pageType == 4) {
                //注册的时候密码设置页面，type=4
                loginButton.setText(R.string.login_next);
            }
            loginNumTip.setText(R.string.psw_rule);
            pswInput.setHint(R.string.login_psw_set);

        }

        //注册的时候密码设置页面，type=4
        if (pageType == 4) {
            UmengAnalytics.getInstance().onEvent(this,"setPwdPage");
        }

        forgetPswText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        phoneNum = intent.getStringExtra("phoneNum");
        countryCode = intent.getStringExtra("countryCode");
        smsCode = intent.getStringExtra("smsCode");
        pageType = intent.getIntExtra("type", -1);
    }

    @Override
    public void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(titleBarView)
                .keyboardEnable(false, 4)
                .statusBarDarkFont(true, 0.2f).init();
    }

    private void setupTitle() {
        setTitleText((CharSequence) getResources().getString(getTitleResId()));
    }

    private @StringRes int getTitleResId() {
        // Stays 0 for any type other than 0, 1 and 4.
        @StringRes int resId = 0;
        if (pageType == 0) {
            resId = R.string.login_title;
        } else if (pageType == 1) {
            resId = R.string.reset_psw;
        } else if (pageType == 4) {//注册的时候密码设置页面，type=4
            resId = R.string.register_set_psw;
        }
        return resId;
    }

    private void setupListeners() {
        pswInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button turns on as soon as there is one character; length and format are
                // checked only when it is pressed.
                if (pswInput.getText().length() >= 1) {
                    if (pswInput.getText().length() >= 1) {
                        setLoginButtonEnabled(true);
                    } else {
                        setLoginButtonEnabled(false);
                    }
                    showPswIcon.setVisibility(View.VISIBLE);
                } else {
                    setLoginButtonEnabled(false);
                    showPswIcon.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        pswInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The underline shows the app color while the field has focus and grey when it
                // loses focus; the eye icon only shows while the field is focused and not empty.
                if (hasFocus) {
                    //得到焦点
                    if (pswInput.getText().length()>= 1) {
                        showPswIcon.setVisibility(View.VISIBLE);
                    } else {
                        showPswIcon.setVisibility(View.INVISIBLE);
                    }
                    underline.setBackgroundColor(getResources().getColor(R.color.c_common_appcolor));
                } else {
                    //失去焦点
                    showPswIcon.setVisibility(View.INVISIBLE);
                    underline.setBackgroundColor(getResources().getColor(R.color.c_ebebeb));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        long nowTime = System.currentTimeMillis();
        //防抖动
        if ( nowTime - lastClickTime < 500L) {
            return;
        }
        lastClickTime = nowTime;

        int id = view.getId();
        if (id == R.id.img_show_input) {
            if (isPswVisible) {
                isPswVisible = false;
                showPswIcon.setImageResource(R.drawable.password_hide);
                pswInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                isPswVisible = true;
                showPswIcon.setImageResource(R.drawable.password_display);
                pswInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            // Swapping the transformation method can move the cursor, so it is put back at the end
            // of the text.
            pswInput.setSelection(pswInput.getText().length());
        } else if (id == R.id.btn_login) {
            AppPreferences.getInstance().putString(StorageKey.MEETPAGE, "3");
            // Disabled before validation so the button can't be pressed twice. If validation fails
            // it stays off until the next edit fires onTextChanged, or until onLoginSuccess or
            // onLoginFailed turns it back on.
            setLoginButtonEnabled(false);
            //登录
            String pwd = pswInput.getText().toString().trim();
            // Length is checked on the trimmed text before the pattern, so a wrong length always
            // gets the length message. Example: " abc12 " trims to "abc12", which has 5 characters
            // and is rejected.
            if (TextUtils.isEmpty(pwd) || pwd.length() < 6 || pwd.length() > 20) {
                showAlertDialog(getResources().getString(R.string.pwd_format_length));
                return;
            }
            // 数字加字母组合，且 6-20位
            Pattern p = Pattern.compile(PATTERN_PASSWORD);
            Matcher m = p.matcher(pwd);
            if (m.matches()) {
                if (pageType == 0) {
                    // Strips the plus sign, so "+84" is sent as "84".
                    loginPresenter.loginByPassword(countryCode.replace("+", ""), phoneNum, pwd, this);
                    onFlowFinished();
                } else if (pageType == 1) {
                    loginPresenter.resetPassword(pwd,this);
                } else if (pageType == 4) {
                    loginPresenter.setPassword(pwd, this);
                    UmengAnalytics.getInstance().onEvent(this,"setPwdPageNextBtnClick");
                }
            } else {
                //根据type显示不同的提示
                if (pageType == 0) {

                    showAlertDialog(getResources().getString(R.string.pwd_login_format_error));
                } else if (pageType == 1) {
                    showAlertDialog(getResources().getString(R.string.pwd_format_error));
                } else if (pageType == 4) {
                    showAlertDialog(getResources().getString(R.string.pwd_format_error));
                }
            }

        } else if (id == R.id.fast_login) {
            // Both links open ForgetPswActivity with the same phone extras: type 3 for quick login
            // and type 2 for a password reset.
            Intent intent3 = new Intent(this, ForgetPswActivity.class);
            intent3.putExtra("type", 3);
            intent3.putExtra("phoneNum", phoneNum);
            intent3.putExtra("countryCode", countryCode);
            startActivity(intent3);
        } else if (id == R.id.forget_psw) {
            Intent intent4 = new Intent(this, ForgetPswActivity.class);
            intent4.putExtra("type", 2);//2--重置密码
            intent4.putExtra("phoneNum", phoneNum);
            intent4.putExtra("countryCode", countryCode);
            startActivity(intent4);
        }
    }

    /**
     * 登录成功
     */
    @Override
    public void onLoginSuccess() {
        // Turns the button back on, broadcasts success to registered listeners and closes the
        // keyboard.
        setLoginButtonEnabled(true);
        loginPresenter.notifyLoginSuccess();
        hideSoftInput();
    }

    private void setLoginButtonEnabled(boolean enabled) {
        loginButton.setEnabled(enabled);
    }

    public void onFlowFinished() {

    }

    //用户中心注册登录
    @Override
    public void onUserCenterLoginSuccess() {
        // Unlike onLoginSuccess, this does not turn the button back on or hide the keyboard.
        loginPresenter.notifyLoginSuccess();
    }

    @Override
    public void onLoginFailed(String str){
        // A null or empty message falls back to the generic no_service string.
        setLoginButtonEnabled(true);
        showAlertDialog(TextUtils.isEmpty(str)
                ? getResources().getString(R.string.no_service) : str);
    }

    @Override
    public void onBackPressed() {
        if (pageType == 4) {
            UmengAnalytics.getInstance().onEvent(this,"setPwdPageReturnBtnClick");
        }
        super.onBackPressed();
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null if the window's decor view has not been created yet; in that
        // case there is no window token to hide the keyboard from.
        View view = getWindow().peekDecorView();
        if (null != view) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void showAlertDialog(String msg) {
        // Skips the dialog when the activity is finishing, so no dialog is attached to a window
        // that is going away.
        if(isFinishing()){
            return;
        }
        // Dismisses any earlier dialog so at most one alert is on screen.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage(msg);
        builder.setPositiveButton(getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // alertDialog holds this dialog by the time OK can be pressed, because any earlier
                // dialog was dismissed and the field was reassigned below.
                alertDialog.dismiss();
            }
        });
        // Cannot be cancelled, so the user must press OK to close it.
        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.show();
    }
}
