/*
 * Shows the entry login screen, picking which login buttons to show from the user's language and
 * the app variant that AppUtils reports. One click listener serves every button and routes by view
 * id to the phone login screen or to one of the helpers: UmengLogin, ZaloLogin, FacebookLogin, or
 * the Instagram dialog backed by InstagramAuthHelper. Each third-party click is also reported to
 * analytics. The helpers report back through this activity's ThirdPartyLoginCallback methods,
 * which open phone binding, broadcast success through CallbackRegistry, or show an error toast.
 * onActivityResult passes SDK results on to the helpers, except request code 1002, whose JSON
 * payload is parsed here.
 */
package com.quadario.liblogin.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.data.callback.CallbackRegistry;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.AppUtils;
import com.quadario.chatlive.util.ClickUtils;
import com.quadario.chatlive.util.GenderUtils;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.liblogin.FacebookLogin;
import com.quadario.liblogin.InstagramAuthHelper;
import com.quadario.liblogin.R;
import com.quadario.liblogin.ThirdPartyLogin;
import com.quadario.liblogin.UmengLogin;
import com.quadario.liblogin.ZaloLogin;
import com.quadario.liblogin.dialog.BottomMenuDialog;
import com.quadario.liblogin.dialog.InstagramAuthDialog;
import com.quadario.libdd.UmengAnalytics;
import com.quadario.storage.AppPreferences;
import com.quadario.storage.StorageKey;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zing.zalo.zalosdk.oauth.ValidateOAuthCodeCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with ARouter under this path, so other modules can open the screen by route string
 * instead of by class reference.
 */
@Route(path = "/both_live_login/login")
public class LoginActivity extends BaseLoginActivity implements View.OnClickListener,
        ThirdPartyLogin.ThirdPartyLoginCallback, ValidateOAuthCodeCallback {

    /**
     * Runs the platforms chosen through SHARE_MEDIA (WeChat, VK, QQ, Sina Weibo). It is the only
     * helper released in onDestroy, and it also receives the credentials parsed from request 1002.
     */
    private UmengLogin thirdPartyLogin;
    private ZaloLogin zaloLogin;
    private InstagramAuthHelper insLogin;
    private FacebookLogin facebookLogin;
    /**
     * Built on the first Instagram click and reused afterwards, so repeated clicks never stack
     * several dialogs.
     */
    private InstagramAuthDialog insDialog;

    private LinearLayout insButtonLayout; //ins登录按钮布局
    private LinearLayout phoneButtonLayout; //手机号登录按钮布局
    private LinearLayout otherLayout; //其他登录按钮布局
    private LinearLayout wechatButtonLayout; //微信登录按钮布局
    /**
     * The numbered rows hold the small secondary icons: row 1 has Instagram, VK and more; row 2
     * has QQ and Weibo; row 3 has Facebook, Instagram and more. Each setup method shows at most
     * one of these rows, next to its matching main button.
     */
    private LinearLayout otherLayout2;
    private ImageView otherQqIcon;
    private ImageView otherWeiboIcon;
    private LinearLayout facebookButtonLayout; //facebook登录按钮布局
    private LinearLayout otherLayout1;
    private ImageView otherInsIcon;
    private ImageView otherVkIcon;
    private ImageView otherMoreIcon1;
    private LinearLayout zaloButtonLayout; //zalo登录按钮布局
    private LinearLayout otherLayout3;
    private ImageView otherFbIcon;
    private ImageView otherInsIcon3;
    private ImageView otherMoreIcon5;

    /**
     * Compact icon row shown only for the LovedSky variant; the zh setup hides it for LovedSky and
     * every setup method hides it for the other variants.
     */
    private LinearLayout otherLoginLayout;
    private ImageView loginFbButton;
    private ImageView loginVkButton;
    private ImageView loginZaloButton;

    /**
     * Whether the bottom toggle is on. While it is false, updateBottomSelectState fades and
     * disables every login control. It starts true and nothing applies it in onCreate, so the
     * first look comes from the layout XML.
     */
    private boolean bottomSelected = true;

    private ImageView bottomSelectIcon;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews must run before applyLanguageLayout, because every setup method calls
        // setVisibility on the fields that bindViews fills. The helpers are created inside
        // onCreate, so they exist before any click can reach onClick.
        bindViews();
        initLoginHelpers();
        applyLanguageLayout();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * 根据当前用户语言环境应用相应的布局配置
     */
    private void applyLanguageLayout() {
        // The cast assumes the repository's language value is a String. A null or unknown code
        // passes the checks below and falls through to the English layout.
        String language = (String) UserSessionManager.getInstance().getRepository().getLanguage().getValue();
        setupLanguageLayout(language);
    }

    /**
     * 根据语言类型设置对应的布局样式
     */
    private void setupLanguageLayout(String language) {
        // Only zh and vi have their own layouts; ru, ja, ko and every other value share the
        // English one.
        if ("zh".equals(language)) {
            setupZhLayout();
        } else if ("en".equals(language)) {
            setupEnLayout();
        } else if ("ru".equals(language)) {
            setupEnLayout(); // 俄语使用英语布局
        } else if ("vi".equals(language)) {
            setupViLayout();
        } else if ("ja".equals(language)) {
            setupEnLayout(); // 日语使用英语布局
        } else if ("ko".equals(language)) {
            setupEnLayout(); // 韩语使用英语布局
        } else {
            setupEnLayout(); // 默认使用英语布局
        }
    }

    /**
     * 初始化各种登录方式的辅助类
     * 分别初始化第三方登录、Zalo登录、Instagram登录和Facebook登录
     */
    private void initLoginHelpers() {
        thirdPartyLogin = new UmengLogin(this);
        // Every helper reports back to this activity, through onRouteToBindPhone, onLoginSuccess
        // and onLoginFailed near the end of the class.
        thirdPartyLogin.setCallback(this);

        zaloLogin = new ZaloLogin(this);
        zaloLogin.setCallback(this);

        insLogin = new InstagramAuthHelper();
        insLogin.setCallback(this);

        facebookLogin = new FacebookLogin(this);
        facebookLogin.setCallback(this);
    }

    /**
     * 绑定布局中的所有视图控件
     * 初始化登录按钮布局、其他登录方式布局、第三方登录图标等视图组件
     */
    private void bindViews() {
        insButtonLayout = findViewById(R.id.ll_login_ins_button);
        phoneButtonLayout = findViewById(R.id.ll_login_phone_button);
        otherLayout = findViewById(R.id.ll_login_other);
        bottomSelectIcon = findViewById(R.id.iv_login_bottom_select);

        facebookButtonLayout = findViewById(R.id.ll_login_facebook_button);
        otherLayout1 = findViewById(R.id.ll_login_other_1);
        otherInsIcon = findViewById(R.id.iv_login_other_ins);
        otherVkIcon = findViewById(R.id.iv_login_other_vk);
        otherMoreIcon1 = findViewById(R.id.iv_login_other_more_1);

        wechatButtonLayout = findViewById(R.id.ll_login_wechat_button);
        otherLayout2 = findViewById(R.id.ll_login_other_2);
        otherQqIcon = findViewById(R.id.iv_login_other_qq);
        otherWeiboIcon = findViewById(R.id.iv_login_other_weibo);

        zaloButtonLayout = findViewById(R.id.ll_login_zalo_button);
        otherLayout3 = findViewById(R.id.ll_login_other_3);
        otherFbIcon = findViewById(R.id.iv_login_other_fb);
        otherInsIcon3 = findViewById(R.id.iv_login_other_ins_3);
        otherMoreIcon5 = findViewById(R.id.iv_login_other_more_5);

        // 其他登录方式布局
        otherLoginLayout = findViewById(R.id.lsLoginOtherLayout);
        loginFbButton = findViewById(R.id.loginFBBtn);
        loginVkButton = findViewById(R.id.loginVKBtn);
        loginZaloButton = findViewById(R.id.loginZaloBtn);

        // All these controls share this activity as their listener, and onClick tells them apart
        // by view id. No setup method changes phoneButtonLayout's visibility, so the XML alone
        // decides whether it shows.
        facebookButtonLayout.setOnClickListener(this);
        insButtonLayout.setOnClickListener(this);
        wechatButtonLayout.setOnClickListener(this);
        zaloButtonLayout.setOnClickListener(this);
        phoneButtonLayout.setOnClickListener(this);
        otherFbIcon.setOnClickListener(this);
        otherInsIcon.setOnClickListener(this);
        otherInsIcon3.setOnClickListener(this);
        otherVkIcon.setOnClickListener(this);
        otherQqIcon.setOnClickListener(this);
        otherWeiboIcon.setOnClickListener(this);
        otherMoreIcon1.setOnClickListener(this);
        otherMoreIcon5.setOnClickListener(this);
        bottomSelectIcon.setOnClickListener(this);

        // 登录按钮点击事件绑定
        loginFbButton.setOnClickListener(this);
        loginVkButton.setOnClickListener(this);
        loginZaloButton.setOnClickListener(this);

    }


    /**
     * 设置中文语言环境下的布局样式
     * 根据应用类型和语言类型设置不同的登录按钮显示
     */
    private void setupZhLayout() {
        // If none of the three AppUtils variant checks is true, neither branch runs and the
        // visibilities from the XML stay as they are. The same holds in setupEnLayout and
        // setupViLayout.
        if (AppUtils.isBothLive() || AppUtils.isWorldMuch()) {
            // Only BothLive shows the WeChat button with its QQ/Weibo row. WorldMuch hides them,
            // and the lines below hide the rest, so WorldMuch in Chinese offers no third-party
            // button at all.
            if(AppUtils.isBothLive()){
                wechatButtonLayout.setVisibility(View.VISIBLE);
                otherLayout2.setVisibility(View.VISIBLE);
                otherLayout.setVisibility(View.VISIBLE);
            } else {
                wechatButtonLayout.setVisibility(View.GONE);
                otherLayout2.setVisibility(View.GONE);
                otherLayout.setVisibility(View.GONE);
            }
            facebookButtonLayout.setVisibility(View.GONE);
            insButtonLayout.setVisibility(View.GONE);
            zaloButtonLayout.setVisibility(View.GONE);
            otherLayout1.setVisibility(View.GONE);
            otherLayout3.setVisibility(View.GONE);
            otherLoginLayout.setVisibility(View.GONE);
        } else if (AppUtils.isLovedSky()) {
            // For LovedSky in Chinese the compact row is hidden as well, so no third-party login
            // is offered.
            otherLoginLayout.setVisibility(View.GONE);
            hideAllOtherButtons();
        }
    }

    /**
     * 设置英文语言环境下的布局样式
     * 根据应用类型设置Facebook等登录按钮的显示控制
     */
    private void setupEnLayout() {
        if (AppUtils.isBothLive() || AppUtils.isWorldMuch()) {
            // BothLive adds the secondary row 1 (Instagram, VK, more) under the Facebook button.
            // WorldMuch gets the Facebook button alone.
            if(AppUtils.isBothLive()){
                otherLayout.setVisibility(View.VISIBLE);
                otherLayout1.setVisibility(View.VISIBLE);
            } else {
                otherLayout.setVisibility(View.GONE);
                otherLayout1.setVisibility(View.GONE);
            }
            facebookButtonLayout.setVisibility(View.VISIBLE);
            insButtonLayout.setVisibility(View.GONE);
            wechatButtonLayout.setVisibility(View.GONE);
            zaloButtonLayout.setVisibility(View.GONE);
            otherLayout2.setVisibility(View.GONE);
            otherLayout3.setVisibility(View.GONE);
            otherLoginLayout.setVisibility(View.GONE);
        } else if (AppUtils.isLovedSky()) {
            // LovedSky uses the compact row instead of the large buttons. Here it shows Facebook
            // only; setupViLayout adds Zalo; neither shows VK.
            otherLoginLayout.setVisibility(View.VISIBLE);
            loginFbButton.setVisibility(View.VISIBLE);
            loginVkButton.setVisibility(View.GONE);
            loginZaloButton.setVisibility(View.GONE);
            hideAllOtherButtons();
        }
    }

    /**
     * 设置越南语语言环境下的布局样式
     * 根据应用类型设置Zalo等登录按钮的显示控制
     */
    private void setupViLayout() {
        if (AppUtils.isBothLive() || AppUtils.isWorldMuch()) {
            // Unlike zh and en, Vietnamese shows the Zalo button and row 3 for both BothLive and
            // WorldMuch.
            zaloButtonLayout.setVisibility(View.VISIBLE);
            wechatButtonLayout.setVisibility(View.GONE);
            facebookButtonLayout.setVisibility(View.GONE);
            insButtonLayout.setVisibility(View.GONE);
            otherLayout.setVisibility(View.VISIBLE);
            otherLayout3.setVisibility(View.VISIBLE);
            otherLayout1.setVisibility(View.GONE);
            otherLayout2.setVisibility(View.GONE);
            otherLoginLayout.setVisibility(View.GONE);
        } else if (AppUtils.isLovedSky()) {
            otherLoginLayout.setVisibility(View.VISIBLE);
            loginFbButton.setVisibility(View.VISIBLE);
            loginVkButton.setVisibility(View.GONE);
            loginZaloButton.setVisibility(View.VISIBLE);
            hideAllOtherButtons();
        }
    }

    /**
     * 隐藏所有登录按钮的辅助方法
     * 统一隐藏各种第三方登录方式的布局
     */
    private void hideAllOtherButtons() {
        // Leaves phoneButtonLayout and otherLoginLayout alone; the callers set otherLoginLayout
        // themselves before calling this.
        wechatButtonLayout.setVisibility(View.GONE);
        facebookButtonLayout.setVisibility(View.GONE);
        insButtonLayout.setVisibility(View.GONE);
        zaloButtonLayout.setVisibility(View.GONE);
        otherLayout.setVisibility(View.GONE);
        otherLayout2.setVisibility(View.GONE);
        otherLayout1.setVisibility(View.GONE);
        otherLayout3.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        // Both preferences are overwritten on every click before the id is checked, including
        // clicks on the bottom toggle and the more icons.
        AppPreferences.getInstance().putString(StorageKey.MEETPAGE, "-1");
        AppPreferences.getInstance().putString(StorageKey.THIRDID, "");
        if (v.getId() == R.id.ll_login_phone_button) {
            // Only this branch is throttled by ClickUtils.isNotFastClick; the third-party branches
            // start a login and log an event on every click.
            if (ClickUtils.isNotFastClick()){
                Intent intent = new Intent(this, PhoneLoginRegisterActivity.class);
                intent.putExtra("type", 6);  //代表手机号登录
                startActivity(intent);
                UmengAnalytics.getInstance().onEvent(this,"mainLoginPagePhoneBtnClick");
            }
        } else if ((v.getId() == R.id.ll_login_facebook_button)
                || v.getId() == R.id.iv_login_other_fb) {
            facebookLogin.login();
            reportThirdPartyLogin("fb");
        } else if ((v.getId() == R.id.ll_login_ins_button) ||
                (v.getId() == R.id.iv_login_other_ins) || (v.getId() == R.id.iv_login_other_ins_3)) {
            //ins登录
            if (insDialog == null) {
                // setAuthHelper returns the dialog, so it is built and wired to insLogin in one
                // step.
                insDialog = new InstagramAuthDialog(this).setAuthHelper(insLogin);
            }
            // The analytics event below is still sent when the dialog was already showing.
            if (!insDialog.isShowing()) {
                insDialog.show();
            }
            reportThirdPartyLogin("ins");
        } else if (v.getId() == R.id.ll_login_wechat_button) {
            //微信登录
            thirdPartyLogin.loginWithPlatform(LoginActivity.this, SHARE_MEDIA.WEIXIN);
            reportThirdPartyLogin("weixin");
        } else if (v.getId() == R.id.iv_login_other_vk) {
            // VK登录
            thirdPartyLogin.loginWithPlatform(LoginActivity.this, SHARE_MEDIA.VKONTAKTE);
            reportThirdPartyLogin("vk");
        } else if (v.getId() == R.id.iv_login_other_qq) {
            //QQ登录
            thirdPartyLogin.loginWithPlatform(LoginActivity.this, SHARE_MEDIA.QQ);
            reportThirdPartyLogin("qq");
        } else if (v.getId() == R.id.iv_login_other_weibo) {
            //微博登录
            thirdPartyLogin.loginWithPlatform(LoginActivity.this, SHARE_MEDIA.SINA);
            reportThirdPartyLogin("sina");
        } else if (v.getId() == R.id.ll_login_zalo_button) {
            //Zalo登录
            if (!GenderUtils.isAppInstalled(this, "com.zing.zalo")) {
                Toast.makeText(this, this.getResources()
                        .getString(R.string.pl_libshare_no_install) + " Zalo", Toast.LENGTH_SHORT).show();
                return;
            }
            zaloLogin.login();
            reportThirdPartyLogin("zalo");
        } else if (v.getId() == R.id.iv_login_other_more_1
                || v.getId() == R.id.iv_login_other_more_5) {
            // Both more icons open the same bottom sheet, which offers WeChat and QQ.
            showThirdPartyDialog();
        } else if (v.getId() == R.id.iv_login_bottom_select) {
            // Flips the flag, swaps the toggle icon and applies the new state to every login
            // control. updateBottomSelectState reads the field, so the flag must be set before the
            // call.
            if (bottomSelected) {
                bottomSelected = false;
                bottomSelectIcon.setImageResource(R.drawable.login_bottom_noselect);
                updateBottomSelectState();
            } else {
                bottomSelected = true;
                updateBottomSelectState();
                bottomSelectIcon.setImageResource(R.drawable.login_bottom_select);
            }

        } else if (R.id.loginFBBtn == v.getId()) {
            facebookLogin.login();
            reportThirdPartyLogin("fb");
        } else if (R.id.loginVKBtn == v.getId()) {
            // VK登录
            thirdPartyLogin.loginWithPlatform(LoginActivity.this, SHARE_MEDIA.VKONTAKTE);
            reportThirdPartyLogin("vk");
        } else if (R.id.loginZaloBtn == v.getId()) {
            zaloLogin.login();
            reportThirdPartyLogin("zalo");
        }
    }

    private void updateBottomSelectState() {

        // Alpha on the 0 to 255 scale that Drawable.setAlpha uses. 255 is fully opaque; 77 is
        // about 30 percent (77 / 255 ≈ 0.30), which fades the button backgrounds while the toggle
        // is off.
        int a = bottomSelected ? 255 : 77;


        // When on, the icons use the *_selector drawables, so they react to presses; when off,
        // they use the static *_press drawables.
        if (bottomSelected) {
            otherInsIcon.setBackgroundResource(R.drawable.login_ins_icon_selector);
            otherVkIcon.setBackgroundResource(R.drawable.login_vk_icon_selector);
            otherMoreIcon1.setBackgroundResource(R.drawable.login_more_icon_selector);
            otherQqIcon.setBackgroundResource(R.drawable.login_qq_icon_selector);
            otherWeiboIcon.setBackgroundResource(R.drawable.login_weibo_icon_selector);
            otherInsIcon3.setBackgroundResource(R.drawable.login_ins_icon_selector);
            otherFbIcon.setBackgroundResource(R.drawable.login_fackbook_icon_selector);
            otherMoreIcon5.setBackgroundResource(R.drawable.login_more_icon_selector);
        } else {
            otherInsIcon.setBackgroundResource(R.drawable.login_ins_icon_press);
            otherVkIcon.setBackgroundResource(R.drawable.login_vk_icon_press);
            otherMoreIcon1.setBackgroundResource(R.drawable.login_more_icon_press);
            otherQqIcon.setBackgroundResource(R.drawable.login_qq_icon_press);
            otherWeiboIcon.setBackgroundResource(R.drawable.login_weibo_icon_press);
            otherInsIcon3.setBackgroundResource(R.drawable.login_ins_icon_press);
            otherFbIcon.setBackgroundResource(R.drawable.login_fb_icon_press);
            otherMoreIcon5.setBackgroundResource(R.drawable.login_more_icon_press);

        }

        wechatButtonLayout.getBackground().setAlpha(a);

        facebookButtonLayout.getBackground().setAlpha(a);
        insButtonLayout.getBackground().setAlpha(a);
        zaloButtonLayout.getBackground().setAlpha(a);
        phoneButtonLayout.getBackground().setAlpha(a);

        loginFbButton.setAlpha(a);
        loginVkButton.setAlpha(a);
        loginZaloButton.setAlpha(a);

        // A disabled view does not deliver clicks, so while the toggle is off none of these
        // controls reaches onClick. bottomSelectIcon is not in this list, so it stays clickable
        // and can turn the controls back on.
        wechatButtonLayout.setEnabled(bottomSelected);
        facebookButtonLayout.setEnabled(bottomSelected);
        insButtonLayout.setEnabled(bottomSelected);
        zaloButtonLayout.setEnabled(bottomSelected);
        phoneButtonLayout.setEnabled(bottomSelected);


        otherInsIcon.setEnabled(bottomSelected);
        otherVkIcon.setEnabled(bottomSelected);
        otherMoreIcon1.setEnabled(bottomSelected);
        otherQqIcon.setEnabled(bottomSelected);
        otherWeiboIcon.setEnabled(bottomSelected);
        otherInsIcon3.setEnabled(bottomSelected);
        otherFbIcon.setEnabled(bottomSelected);
        otherMoreIcon5.setEnabled(bottomSelected);
        loginFbButton.setEnabled(bottomSelected);
        loginVkButton.setEnabled(bottomSelected);
        loginZaloButton.setEnabled(bottomSelected);
    }

    /**
     * 显示第三方登录对话框
     * 创建底部菜单对话框，提供多种第三方登录选项
     */
    private void showThirdPartyDialog() {
        BottomMenuDialog.Builder dialogBuilder = new BottomMenuDialog.Builder(this);
        dialogBuilder.setCancelable(true);
        // Each option runs the same Umeng platform login and analytics event as the matching
        // button in onClick.
        dialogBuilder.setAlbumButton("WeChat", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                thirdPartyLogin.loginWithPlatform(LoginActivity.this, SHARE_MEDIA.WEIXIN);
                reportThirdPartyLogin("weixin");
            }
        });
        dialogBuilder.setOrgButton("QQ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                thirdPartyLogin.loginWithPlatform(LoginActivity.this, SHARE_MEDIA.QQ);
                reportThirdPartyLogin("qq");
            }
        });

        // Cancel only dismisses the sheet; no login or analytics event happens.
        dialogBuilder.setCancelButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        BottomMenuDialog dialog = dialogBuilder.build();
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1002 carries a JSON string in the "info" extra and is handled here; every
        // other code goes to the SDK helpers below. A null Intent is ignored.
        if (requestCode == 1002) {
            if (data != null) {
                String result = data.getStringExtra("info");
                try {
                    JSONObject resultJsonObject = new JSONObject(result);
                    int errno = resultJsonObject.getInt("errno");
                    // Only errno 0 goes on to login; any other value is dropped without telling
                    // the user.
                    if (errno == 0) {
                        // getString throws JSONException when a key is missing, so a payload
                        // without any of these fields skips the login and only prints the stack
                        // trace. That includes account, whose value is never kept.
                        JSONObject jsonObject = resultJsonObject.getJSONObject("data");
                        String type = jsonObject.getString("type");
                        String accessToken = jsonObject.getString("access_token");
                        String openId = jsonObject.getString("openid");
                        jsonObject.getString("account");
                        String nickName = jsonObject.getString("nick");
                        String avatar = jsonObject.getString("avatar");
                        thirdPartyLogin.loginWithThirdParty(type, "", accessToken, openId, nickName, avatar, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Every result goes to all three helpers; the code does not check which helper started
            // the request.
            facebookLogin.onActivityResult(requestCode, resultCode, data);
            thirdPartyLogin.onActivityResult(requestCode, resultCode, data);
            zaloLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Umeng helper is the only one released here.
        thirdPartyLogin.release();
    }

    @Override
    public void onRouteToBindPhone(String platform, String accessToken, String openId, String nickName
            , int channel) {
        // Passes the platform credentials and channel to the phone-binding route, with true as the
        // first argument.
        AppRouter.openBindingPhoneOAuth(true, platform, accessToken, openId, nickName, channel);
    }

    @Override
    public void onLoginSuccess() {
        // Success is broadcast through the shared CallbackRegistry; this screen does not finish
        // itself here.
        CallbackRegistry.getInstance().notifyLoginSuccess();
    }

    @Override
    public void onLoginFailed(String s) {
        // A null or empty message falls back to the generic no_service string.
        ToastUtils.show(this, TextUtils.isEmpty(s) ? getResources().getString(R.string.no_service) : s);
    }

    private void reportThirdPartyLogin(String loginPlatform) {
        HashMap<String, String> detailMap = new HashMap<>();
        // The platform label goes into the "thirdID" parameter of one shared event, so a single
        // event counts clicks for all platforms and the label tells them apart.
        detailMap.put("thirdID",loginPlatform);
        UmengAnalytics.getInstance().onEventWithParams(this,"mainLoginThirdBtnClick",detailMap);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPagePause below so analytics can measure time spent on this page.
        UmengAnalytics.getInstance().onPageResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalytics.getInstance().onPagePause(this);
    }

    /**
     * Starting at 0 means the first back press always shows the toast, since the current time is
     * far more than 2000 ms after it.
     */
    private long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Example: a press at t=10000 ms shows the toast and stores 10000. A second press at 11500
        // gives 1500, which is not over 2000, so the app exits. A press at 12500 instead gives
        // 2500, shows the toast again and stores 12500.
        if (currentTime - lastBackPressTime > 2000) {
            Toast.makeText(this, R.string.press_exit, Toast.LENGTH_SHORT).show();
            lastBackPressTime = currentTime;
        } else {
            finish();
            // After finish, System.exit(0) ends the whole process instead of returning to an
            // earlier activity.
            System.exit(0);
        }
    }

    @Override
    public void onValidateComplete(boolean isPassedCallingValidateOAuthFuncCorrectly,
                                   int validateFlag,
                                   long numOfMiliseconds,
                                   String uriAuthenticateRedirect) {
    }

}
