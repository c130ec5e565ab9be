/*
 * Runs social login through the Umeng share SDK for WeChat, Sina, QQ, Facebook and VKontakte, then
 * hands the profile to the shared server check in the base class. The constructor sets a share
 * config and keeps the UMShareAPI. loginWithPlatform requests platform info with authListener,
 * whose onComplete maps each platform's data keys to a type, id, token, name, avatar and gender
 * code before calling loginWithThirdParty. The host activity must forward onActivityResult so the
 * SDK can deliver results, and release frees the SDK instance.
 */
package com.quadario.liblogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quadario.chatlive.util.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 包装了 umeng的所有登录逻辑
 *
 */

public class UmengLogin extends ThirdPartyLogin{

    private UMShareAPI shareApi;

    public UmengLogin(Context context) {
        UMShareConfig config = new UMShareConfig();
        // Requires authorization when user info is fetched; the config is applied before the
        // instance is stored.
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(context).setShareConfig(config);
        shareApi = UMShareAPI.get(context);
    }

    UMAuthListener authListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            String type = "";
            String id = "";
            String accessToken = "";
            String userName = "";
            String iconurl = "";
            // Gender codes: 2 for the female value, 1 otherwise; platforms that are not checked
            // keep 1.
            int gender = 1;
            switch (platform) {
                case WEIXIN:
                    type = "weixin";
                    // WeChat identifies the user by unionid rather than uid as the other platforms
                    // do.
                    id = data.get("unionid");
                    userName = data.get("screen_name");
                    accessToken = data.get("access_token");
                    iconurl = data.get("profile_image_url");
                    // Expects a gender entry in the data; the female value maps to code 2 and any
                    // other value maps to 1.
                    if (data.get("gender").equals("女")) {
                        gender = 2;
                    } else {
                        gender = 1;
                    }
                    break;
                // Sina supplies no access token here, so it stays empty.
                case SINA:
                    type = "sina";
                    id = data.get("uid");
                    userName = data.get("name");
                    iconurl = data.get("iconurl");
                    if (data.get("gender").equals("女")) {
                        gender = 2;
                    } else {
                        gender = 1;
                    }
                    break;
                case QQ:
                    type = "qq";
                    id = data.get("uid");
                    accessToken = data.get("access_token");
                    userName = data.get("name");
                    iconurl = data.get("iconurl");
                    if (data.get("gender").equals("女")) {
                        gender = 2;
                    } else {
                        gender = 1;
                    }
                    break;
                // Facebook gives no token or gender here, so the token stays empty and gender is
                // 1.
                case FACEBOOK:
                    type = "fb";
                    id = data.get("uid");
                    userName = data.get("name");
                    iconurl = data.get("iconurl");
                    gender = 1;
                    break;
                case VKONTAKTE:
                    type = "vk";
                    id = data.get("uid");
                    // Joins last name then first name with no space, for example last_name "B" and
                    // first_name "A" give "BA".
                    userName = data.get("last_name") + data.get("first_name");
                    iconurl = data.get("iconurl");
                    accessToken = data.get("access_token");
                    // VK's sex value "1" maps to the same code 2 as the female value above;
                    // anything else maps to 1.
                    if (data.get("sex").equals("1")) {
                        gender = 2;
                    } else {
                        gender = 1;
                    }
                    break;
            }
            // A platform outside the switch reaches this with every field empty and gender 1.
            loginWithThirdParty(type,"", accessToken, id, userName,iconurl,gender);
        }

        /**
         * @desc 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Failure is only logged; nothing reaches the base class callback.
            Log.e("authListener", "失败: " + t.getMessage());

        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };

    /**
     * Facebook、VK、新浪不检查客户端是否安装
     * @param activity
     * @param platform
     */
    public void loginWithPlatform(Activity activity, SHARE_MEDIA platform) {
        // These three platforms skip the install check and go straight to getPlatformInfo.
        if(SHARE_MEDIA.FACEBOOK == platform || SHARE_MEDIA.VKONTAKTE == platform || SHARE_MEDIA.SINA == platform){
            shareApi.getPlatformInfo(activity, platform, authListener);
            return;
        }
        if (shareApi.isInstall(activity, platform)) {
            shareApi.getPlatformInfo(activity,platform,authListener);
        } else {
            // Only WeChat and QQ show a toast when the app is missing; other platforms end
            // silently.
            if (SHARE_MEDIA.WEIXIN == platform) {
                ToastUtils.show(activity,activity.getResources().getString(R.string.uninstall_wechat));
            } else if (SHARE_MEDIA.QQ == platform) {
                ToastUtils.show(activity,activity.getResources().getString(R.string.uninstall_qq));
            }
        }
    }

    @Override
    public void loginWithThirdParty(String type, String token, String accessToken, String id, String userName, String iconUrl, int sex) {
        super.loginWithThirdParty(type, token, accessToken, id, userName, iconUrl, sex);
    }

    /**
     * Must be called from the host activity's onActivityResult so the SDK can finish authorization
     * and call authListener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        shareApi.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void release() {
        shareApi.release();
    }
}
