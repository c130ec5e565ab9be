/*
 * Second step of phone binding: it sends an SMS code for the number from the first step, then
 * binds the phone with the code the user enters. A PhoneLogin presenter does the network work and
 * reports through a callback. That callback restarts the countdown, re-enables Next, and either
 * opens profile editing or reports login success.
 */
package com.quadario.liblogin.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.quadario.chatlive.biz2.model.login.LoginBindPhoneModel;
import com.quadario.chatlive.biz2.model.login.LoginCheckPhoneModel;
import com.quadario.chatlive.data.callback.CallbackRegistry;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.liblogin.PhoneLogin;
import com.quadario.liblogin.R;

/**
 * description:
 * - 绑定手机第二步
 **/
public class BindingOtherAuthSmsCodeActivity extends BaseSmsCodeActivity {
    /**
     * Passed to verifySmsCode; getTitleText sets it to "bindphone", and the base onCreate calls
     * that before resetSendState sends the code.
     */
    private String bindSource="";


    private int gender = 0;
    private String userName ="";
    private boolean isOAuth = false;
    private String loginType = "";
    private String unionId ="";
    private String iconUrl="";


    PhoneLogin presenter;

    @Override
    public void parseIntent(Intent intent) {
        super.parseIntent(intent);

        // OAuth details read from the forwarded extras and passed on only when the profile still
        // needs filling in.
        isOAuth =getIntent().getBooleanExtra("isOAuth",false);
        loginType = getIntent().getStringExtra("type");
        unionId = getIntent().getStringExtra("unionid");
        userName = getIntent().getStringExtra("userName");
        gender = getIntent().getIntExtra("gender",0);
        iconUrl = getIntent().getStringExtra("iconUrl");

    }


    @Override
    public void resetSendState() {
        super.resetSendState();

        // A new presenter and callback are made on each call, first from onCreate and again on
        // every resend, and the code is requested at once.
        presenter = new PhoneLogin();
        presenter.setCallback(new PhoneLogin.PhoneLoginCallback() {

            @Override
            public void onVerifySuccess() {
                startCountDown();
                clearVerifyCode();
            }

            @Override
            public void onCheckPhoneResult(LoginCheckPhoneModel loginCheckPhoneModel) {

            }

            @Override
            public void onBindPhoneResult(LoginBindPhoneModel loginBindPhoneModel) {
                handleBindResult(loginBindPhoneModel);
                nextButton.setEnabled(true);
            }

            @Override
            public void onFlagResult(boolean bindSuccess) {

            }

            @Override
            public void onError(String code, String tips) {
                // Code "1017" leaves Next as it was, while any other error re-enables it; either
                // way the countdown restarts and non-empty tips are shown.
                if(!"1017".equals(code)){
                    nextButton.setEnabled(true);
                }
                startCountDown();
                if(!TextUtils.isEmpty(tips)){
                    ToastUtils.show(BindingOtherAuthSmsCodeActivity.this,tips);
                }
            }
        });
        presenter.verifySmsCode(countryCode,phoneNum,bindSource);

    }

    private void handleBindResult(LoginBindPhoneModel loginBindPhoneModel) {
        /**
         * 跳到编辑页面
         */
        if("1".equals(loginBindPhoneModel.data.needfill)){
            AppRouter.openRegisterAuthEditOAuth(isOAuth,loginType,unionId,userName,iconUrl,gender);
        }else{//登录成功
            CallbackRegistry.getInstance().notifyLoginSuccess();
            hideKeyboard();
        }
    }

    @Override
    public String getTitleText() {
        bindSource = "bindphone";
        return getString(R.string.bind_phone2);
    }

    @Override
    public void onNextClick(View v) {
        presenter.bindPhone(countryCode,phoneNum,verifyCodeView.getEditContent());
    }

    @Override
    public void onResendClick(View v) {
        // Sends a new code through a fresh presenter; for mode 5 the base click handler has
        // already logged its own event before this one.
        resetSendState();
        if (type == 5){
            trackEvent("loginBingPhonePageSecondResendBtnClick");
        }
    }


}
