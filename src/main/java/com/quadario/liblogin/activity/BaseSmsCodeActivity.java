/*
 * Shared base for screens that verify an SMS code sent to a phone. onCreate reads the number,
 * country code and mode from the intent, finds the views, and shows the title and the "code sent"
 * tip. It then builds a 60-second resend countdown and calls resetSendState, which subclasses use
 * to send the code. That order matters because the countdown must exist before a send callback
 * starts it. Subclasses supply the title and the Next and resend actions, and drive the timer
 * through startCountDown, cancelCountDown and clearVerifyCode.
 */
package com.quadario.liblogin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.libdd.UmengAnalytics;
import com.quadario.liblogin.R;
import com.quadario.liblogin.view.VerifyCodeView;

import java.util.HashMap;

public abstract class BaseSmsCodeActivity extends BaseLoginActivity{

    TextView phoneNumTip;
    TextView sendAgainText;
    VerifyCodeView verifyCodeView;
    Button nextButton;
    TextView phoneProblemText;

    public String phoneNum;
    public String countryCode;
    /**
     * Mode read from the "type" extra, -1 when absent; 4 logs a registration-page event, and
     * subclasses check other values.
     */
    public int type;

    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseIntent(getIntent());
        initViews();
        // Runs before resetSendState, so anything a subclass sets inside getTitleText is already
        // in place when the code is sent.
        showCodeTip();//提示码发送结果
        initCountDownTimer();//初始化计数器
        resetSendState();//设置重新发送按钮状态
        if (type == 4) {
            UmengAnalytics.getInstance().onEvent(this, "registerPgae");
        }
    }

    @Override
    public void initImmersionBar() {
        //设置共同沉浸式首部
        immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(titleBarView).keyboardEnable(false, 4).statusBarDarkFont(true, 0.2F).init();
    }

    @CallSuper
    public void resetSendState() {
        // Resend stays disabled until the countdown's onFinish turns it back on.
        sendAgainText.setClickable(false);
    }

    private void initCountDownTimer() {

        // 60 seconds in total with one tick per second; each tick shows the whole seconds left,
        // e.g. 42500 ms left shows "(42)", and keeps resend grey and unclickable.
        int total = 60 * 1000;
        countDownTimer = new CountDownTimer(total,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendAgainText.setText(getResources().getString(R.string.send_again)+"("+millisUntilFinished/1000+")");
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

        // Next is enabled only while the code view reports a complete code.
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

    }

    public abstract String getTitleText();

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_psw;
    }

    @CallSuper
    public void parseIntent(Intent intent) {
        phoneNum = intent.getStringExtra("phoneNum");
        // Drops one leading zero, e.g. "0912345" becomes "912345"; only the first zero is removed.
        if (phoneNum.startsWith("0")) {//去掉先导0
            phoneNum = phoneNum.substring(1, phoneNum.length());
        }
        countryCode = intent.getStringExtra("countryCode");
        type = intent.getIntExtra("type", -1);
    }


    private void initViews() {
        phoneNumTip = findViewById(R.id.phone_num_tip);
        sendAgainText = findViewById(R.id.send_again);
        verifyCodeView = findViewById(R.id.verify_code);
        nextButton = findViewById(R.id.btn_next);
        phoneProblemText = findViewById(R.id.phone_problem);

        sendAgainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("loginBingPhonePageSecondNextBtnClick");
                onResendClick(v);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClick(v);
            }
        });

        nextButton.setEnabled(false);
        verifyCodeView.requestFocus();
    }

    private void showCodeTip() {
        setTitleText(getTitleText());
        SpannableString string = new SpannableString(String.format(getResources().getString(R.string.code_has_send), "(" + countryCode + ")" + phoneNum));
        phoneNumTip.setText(string);
    }

    @CallSuper
    public void startCountDown() {
        countDownTimer.start();
    }

    @CallSuper
    public void cancelCountDown() {
        countDownTimer.cancel();
    }

    @CallSuper
    public void clearVerifyCode() {
        verifyCodeView.reset();
    }

    public void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        View v=getWindow().peekDecorView();
        // peekDecorView returns null while the window has no decor view yet, and then there is
        // nothing to hide the keyboard from.
        if(null!=v){
            imm.hideSoftInputFromWindow(v.getWindowToken(),0);
        }
    }


    public abstract void onNextClick(View v);

    public abstract void onResendClick(View v);

    /**
     * Sends the event with the signed-in user's id attached as "uid".
     */
    public void trackEvent(String key){
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("uid", UserSessionManager.getInstance().getUserId());
        UmengAnalytics.getInstance().onEventWithParams(this,key,map);

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating the views of a destroyed screen; the null
        // check covers a timer that was never built.
        if(countDownTimer != null){
            cancelCountDown();
        }
        super.onDestroy();
    }
}
