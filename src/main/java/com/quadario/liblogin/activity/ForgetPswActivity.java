/*
 * Verifies an SMS code for several phone flows chosen by the "type" extra: 2 forgotten password, 3
 * SMS login, 4 registration, 5 binding, 7 checking the current number before a change, and 8
 * verifying the new number. onCreate reads the extras, sets the title (which also picks the scene
 * string), builds the presenter callbacks, and sends the first code at once. Type 7 goes through
 * SmsCodeRequester, type 3 submits through CallbackRegistry, and the rest go through PhoneLogin. A
 * 60-second countdown gates the resend link. Results lead to LoginPswActivity,
 * PhoneLoginRegisterActivity, the change-phone screen or a login-success notification.
 */
package com.quadario.liblogin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.quadario.chatlive.biz2.model.login.LoginBindPhoneModel;
import com.quadario.chatlive.biz2.model.login.LoginCheckPhoneModel;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.data.login.LoginCallback;
import com.quadario.chatlive.data.callback.CallbackRegistry;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libdd.UmengAnalytics;
import com.quadario.liblogin.R;
import com.quadario.liblogin.SmsCodeRequester;
import com.quadario.liblogin.PhoneLogin;
import com.quadario.liblogin.view.VerifyCodeView;
import com.quadario.storage.AppPreferences;
import com.quadario.storage.StorageKey;

import java.util.HashMap;

public class ForgetPswActivity extends BaseLoginActivity implements View.OnClickListener {

    /**
     * Time of the last accepted click, used by onClick to drop taps that come within 500 ms.
     */
    private long lastClickTime;
    TextView phoneProblemText;
    TextView phoneTipText;
    TextView sendAgainText;
    VerifyCodeView verifyCodeView;
    Button nextButton;

    private String phoneNum;
    private String countryCode;

    private int requestType;
    /**
     * Replaced in getTitleRes for types 2, 3, 4, 5 and 8. Type 7 and unknown types keep the
     * initial value; the type 7 sender takes no scene.
     */
    private String smsScene = "4";
    private CountDownTimer countDownTimer;
    PhoneLogin smsPresenter;
    SmsCodeRequester checkPhonePresenter;
    CallbackRegistry loginManager;
    LoginCallback loginCallback;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        initViews();
        setupTitleAndTip();
        setupListeners();
        // Must follow setupTitleAndTip, which sets smsScene, and setupListeners, which creates the
        // presenter this call uses.
        sendCode();
        if (requestType == 4) {
            UmengAnalytics.getInstance().onEvent(this, "registerPgae");
        }
    }

    @Override
    public void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(titleBarView).keyboardEnable(false, 4).statusBarDarkFont(true, (float) 0.2).init();

    }

    private void sendCode() {
        // Disables resend until the countdown, started from a send success or error callback, runs
        // out.
        sendAgainText.setClickable(false);
        if (requestType == 7) {
            checkPhonePresenter.requestSmsCode();
        } else {
            smsPresenter.verifySmsCode(countryCode, phoneNum, smsScene);
        }
    }

    private void setupListeners() {
        // Counts down 60 s in 1 s ticks, greying the link with the whole seconds left. For
        // example, 42500 ms remaining shows "(42)". When it finishes, the link is clickable again
        // and turns the app colour.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendAgainText.setText(getResources().getString(R.string.send_again) + "(" + millisUntilFinished / 1000 + ")");
                sendAgainText.setTextColor(getResources().getColor(R.color.c_b1b1b1));
                sendAgainText.setClickable(false);
            }

            @Override
            public void onFinish() {
                sendAgainText.setText(R.string.send_again);
                sendAgainText.setClickable(true);
                sendAgainText.setTextColor(getResources().getColor(R.color.c_common_appcolor));
            }
        };

        // Next stays enabled only while the code view reports a complete code.
        verifyCodeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void onInputComplete() {
                nextButton.setEnabled(true);
            }

            @Override
            public void onInputIncomplete() {
                nextButton.setEnabled(false);
            }
        });

        loginManager = CallbackRegistry.getInstance();
        // Used only by type 3 SMS login. On success it hides the keyboard and broadcasts login
        // success through the registry.
        loginCallback = new LoginCallback() {
            @Override
            public void onError(String msg) {
                ToastUtils.show(ForgetPswActivity.this, TextUtils.isEmpty(msg) ? getResources().getString(R.string.no_service) : msg);
                nextButton.setEnabled(true);
            }

            @Override
            public void onSuccess() {
                nextButton.setEnabled(true);
                hideKeyboard();
                loginManager.notifyLoginSuccess();
            }

            @Override
            public void onComplete() {
            }

        };
        // Only one presenter is created: checkPhonePresenter for type 7 and smsPresenter for every
        // other type. The other field stays null.
        if (requestType == 7) {
            checkPhonePresenter = new SmsCodeRequester();
            checkPhonePresenter.setCallback(new SmsCodeRequester.SmsCodeCallback() {
                @Override
                public void onSmsCodeSent() {
                    countDownTimer.start();
                    verifyCodeView.reset();
                }

                @Override
                public void onCheckResult(boolean isVerify) {
                    onVerifyResult(isVerify);
                }

                @Override
                public void onError(String msg) {
                    // The countdown starts even on failure, so resending becomes possible once it
                    // ends.
                    countDownTimer.start();
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.show(ForgetPswActivity.this, msg);

                    }
                }
            });
        } else {
            smsPresenter = new PhoneLogin();
            smsPresenter.setCallback(new PhoneLogin.PhoneLoginCallback() {
                @Override
                public void onVerifySuccess() {
                    countDownTimer.start();
                    verifyCodeView.reset();
                }

                @Override
                public void onFlagResult(boolean isSuccess) {
                    onVerifyResult(isSuccess);
                    nextButton.setEnabled(true);
                }

                @Override
                public void onCheckPhoneResult(LoginCheckPhoneModel loginCheckPhoneModel) {
                    handleCheckSuccess();
                    nextButton.setEnabled(true);
                }

                @Override
                public void onError(String errCode, String msg) {
                    if (!"1017".equals(errCode)) {
                        nextButton.setEnabled(true);
                    }
                    // The countdown starts on any error, so resending becomes possible once it
                    // ends.
                    countDownTimer.start();
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.show(ForgetPswActivity.this, msg);
                    }
                }

                @Override
                public void onBindPhoneResult(LoginBindPhoneModel result) {
                    handleCheckSuccess();
                    nextButton.setEnabled(true);
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_psw;
    }


    /**
     * Drops one leading zero from the number, so "0912" becomes "912". The "phoneNum" extra must
     * be present, since startsWith is called on it.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        phoneNum = intent.getStringExtra("phoneNum");
        String tempNumber = "";
        if (phoneNum.startsWith("0")) {
            tempNumber = phoneNum.substring(1, phoneNum.length());
        } else {
            tempNumber = phoneNum;
        }
        phoneNum = tempNumber;
        countryCode = intent.getStringExtra("countryCode");
        requestType = intent.getIntExtra("type", -1);
    }

    private void initViews() {
        phoneTipText = findViewById(R.id.phone_num_tip);
        sendAgainText = findViewById(R.id.send_again);
        verifyCodeView = findViewById(R.id.verify_code);
        nextButton = findViewById(R.id.btn_next);
        phoneProblemText = findViewById(R.id.phone_problem);
        sendAgainText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        nextButton.setEnabled(false);
        verifyCodeView.requestFocus();
    }

    private void setupTitleAndTip() {
        setTitleText((CharSequence) getResources().getString(getTitleRes()));
        // Fills the sent-code message with the number in the form "(+86)912345678".
        SpannableString spannableString = new SpannableString(String.format(getResources().getString(R.string.code_has_send), "(" + countryCode + ")" + phoneNum));
        phoneTipText.setText(spannableString);
    }

    /**
     * Picks the title and, as a side effect, the SMS scene sent with the code request. Type 7
     * changes no scene, and unknown types return 0.
     */
    private int getTitleRes() {
        int titleRes;
        if (requestType == 2) {
            titleRes = R.string.psw_forget_title;
            smsScene = "forget";
        } else if (requestType == 3) {
            titleRes = R.string.fast_login;
            smsScene = "login";
        } else if (requestType == 4) {
            titleRes = R.string.phone_register;
            smsScene = "reg";
        } else if (requestType == 5) {
            titleRes = R.string.bind_phone2;
            smsScene = "bindphone";
        } else if (requestType == 7) {
            titleRes = R.string.check_phone;
        } else if (requestType == 8) {
            titleRes = R.string.change_phone_title;
            smsScene = "newphone";
        } else {
            titleRes = 0;
        }
        return titleRes;
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks within 500 ms of the last accepted one; with clicks at 1000 and 1300 ms,
        // the second is dropped.
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) < 500L) {
            return;
        }
        lastClickTime = currentTime;
        int id = v.getId();
        if (id == R.id.send_again) {
            sendCode();
            if (requestType == 5) {
                trackEvent("loginBingPhonePageSecondResendBtnClick");
            }
            if (requestType == 4) {
                UmengAnalytics.getInstance().onEvent(this, "registerPageSendBtnClick");
            }
        } else if (id == R.id.btn_next) {
            // Keeps Next disabled while a request is pending; the presenter callbacks enable it
            // again.
            nextButton.setEnabled(false);
            // Each type hands the entered code to a different request. Results come back through
            // the callbacks set up in setupListeners.
            String code = verifyCodeView.getEditContent();
            if (requestType == 2) {
                smsPresenter.resendSmsCode(countryCode, phoneNum, code);
            } else if (requestType == 3) {
                loginManager.loginBySms(countryCode, phoneNum, code, loginCallback);
                AppPreferences.getInstance().putString(StorageKey.MEETPAGE, "4");
            } else if (requestType == 4) {
                smsPresenter.sendSmsCode(countryCode, phoneNum, code);
                UmengAnalytics.getInstance().onEvent(this, "registerPageNextBtnClick");
            } else if (requestType == 5) {
                smsPresenter.bindPhone(countryCode, phoneNum, verifyCodeView.getEditContent());
                trackEvent("loginBingPhonePageSecondNextBtnClick");
            } else if (requestType == 7) {
                checkPhonePresenter.requestSmsCodeFor(code);
            } else if (requestType == 8) {
                smsPresenter.checkPhone(countryCode, phoneNum, verifyCodeView.getEditContent());
            }
        }
    }


    /**
     * Called with the outcome of a code check. On success, type 4 opens password entry as type 4
     * and type 2 opens it as type 1, both carrying the number and code. Type 7 opens
     * PhoneLoginRegisterActivity as type 7. Other types do nothing here, and a failed check shows
     * an error toast.
     */
    public void onVerifyResult(boolean isSuccess) {
        if (isSuccess) {
            if (requestType == 4) {
                Intent intent = new Intent(this, LoginPswActivity.class);
                intent.putExtra("type", 4);
                intent.putExtra("countryCode", countryCode);
                intent.putExtra("phoneNum", phoneNum);
                intent.putExtra("smsCode", verifyCodeView.getEditContent());
                startActivity(intent);
            } else if (requestType == 2) {
                Intent intent = new Intent(this, LoginPswActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("countryCode", countryCode);
                intent.putExtra("phoneNum", phoneNum);
                intent.putExtra("smsCode", verifyCodeView.getEditContent());
                startActivity(intent);
            } else if (requestType == 7) {
                Intent intent = new Intent(this, PhoneLoginRegisterActivity.class);
                intent.putExtra("type", 7);
                startActivity(intent);
            }
        } else {
            ToastUtils.show(this, getString(R.string.sms_code_error));
        }
    }

    /**
     * Type 5 finishes binding by broadcasting login success. Type 8 rewrites the session phone in
     * ChangePhoneActivity's "code|number" form, so "+86" and "912345678" become "86|912345678",
     * then opens the change-phone success screen.
     */
    private void handleCheckSuccess() {
        if (requestType == 5) {
            CallbackRegistry.getInstance().notifyLoginSuccess();
            hideKeyboard();
        } else if (requestType == 8) {
            ToastUtils.show(this, R.string.bind_suc);
            UserInfo userInfo = UserSessionManager.getInstance().getUserInfoLive().getValue();
            userInfo.phone = countryCode.replace("+", "") + "|" + phoneNum;
            UserSessionManager.getInstance().setUserInfo(userInfo);

            AppRouter.openChangePhone(8);

        }
    }

    /**
     * peekDecorView returns null before the window has a decor view, in which case there is
     * nothing to hide.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view1 = getWindow().peekDecorView();
        if (view1 != null) {
            imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no more ticks update views after the screen is gone.
        countDownTimer.cancel();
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
