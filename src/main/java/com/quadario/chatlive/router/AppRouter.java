/*
 * Opens the app's screens through ARouter by route path, with one static method per screen or
 * variant. Each method builds a fresh Postcard for a fixed path, attaches its arguments as typed
 * extras under fixed string keys, and calls navigation. The target screen has to read each extra
 * with the same key and type, or it finds no value. The class has no fields, so no state is kept
 * between calls. The ForResult-style methods take an Activity and a request code, so the opened
 * screen's result comes back to that Activity's onActivityResult. The methods near the end only
 * forward to earlier ones, so several names lead to one route.
 */
package com.quadario.chatlive.router;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quadario.chatlive.biz2.model.user.PersonalCenterInfo;

import java.util.ArrayList;

/**
 * Holds only static methods, so callers use it without an instance. ARouter must be initialised
 * before any of these calls, because each one goes through ARouter.getInstance().
 */
public class AppRouter {

    //闪屏页
    public static void openSplash() {
        // withFlags replaces the Postcard's flags and addFlags ORs into them, so the order
        // matters: NEW_TASK is set first, then CLEAR_TASK is added, giving NEW_TASK | CLEAR_TASK.
        // Swapping the two calls would make withFlags discard CLEAR_TASK. Together the two flags
        // finish every activity in the task before the splash starts, so Back cannot return to the
        // old screens.
        ARouter.getInstance().build("/both_live_main/splash")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation();
    }

    //登录
    public static void openLogin() {
        // Uses the same task-clearing flag pair as openSplash, so no earlier screen remains under
        // the login page.
        ARouter.getInstance().build("/both_live_login/login")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation();
    }


    //微信，fb，FAreg
    public static void openRegisterAuthEdit(boolean isOAuth) {
        // Opens the registration-edit route with only the isOAuth flag and the task cleared. The
        // third-party extras that openRegisterAuthEditOAuth sets (type, unionid and the rest) are
        // absent on this path.
        ARouter.getInstance().build("/both_live_login/register_auth_edit")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .withBoolean("isOAuth", isOAuth)
                .navigation();
    }

    //微信，fb，FAreg
    public static void openRegisterAuthEditOAuth(boolean isOAuth, String type, String unionid, String userName,
                                                 String iconUrl, int gender) {
        // Passes the six arguments unchanged under keys matching their parameter names, with
        // gender as an int extra. It clears the task like the plain variant.
        ARouter.getInstance().build("/both_live_login/register_auth_edit")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .withBoolean("isOAuth", isOAuth)
                .withString("type", type)
                .withString("unionid", unionid)
                .withString("userName", userName)
                .withString("iconUrl", iconUrl)
                .withInt("gender", gender)
                .navigation();
    }

    //微信，fb绑定手机
    public static void openBindingPhoneOAuth(boolean isOAuth, String type, String unionid, String userName,
                                             String iconUrl, int gender) {
        // Sends the same six extras as openRegisterAuthEditOAuth, but sets no flags of its own.
        // Unlike openBindingPhone, it leaves the current task in place.
        ARouter.getInstance().build("/both_live_login/binding_phone_oauth_activity")
                .withBoolean("isOAuth", isOAuth)
                .withString("type", type)
                .withString("unionid", unionid)
                .withString("userName", userName)
                .withString("iconUrl", iconUrl)
                .withInt("gender", gender)
                .navigation();
    }

    //电话登录、注册
    public static void openPhoneLoginRegister(int type) {
        // The int type is forwarded unchanged under the key "type", and the target screen decides
        // what it means.
        ARouter.getInstance().build("/both_live_login/phone_login_register")
                .withInt("type", type)
                .navigation();
    }

    //绑定手机
    public static void openBindingPhone() {
        // Unlike openBindingPhoneOAuth, this clears the task and passes no extras.
        ARouter.getInstance().build("/both_live_login/binding_phone_activity")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation();
    }


    //主Tab
    public static void openMainHome() {
        // openMainHome, openMain and openMainTab share this route. Only this one clears the task,
        // leaving the main screen as the sole activity in it.
        ARouter.getInstance().build("/both_live_main/main")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation();
    }

    public static void openMain() {
        // Sets no flags and no extras, so the main route opens without clearing the current task.
        ARouter.getInstance().build("/both_live_main/main")
                .navigation();
    }

    //个人中心
    public static void openPersonalCenter(String uid) {
        // Only the user id is passed. openUserProfile, openUserHome and openUserPage all end here.
        ARouter.getInstance().build("/both_live_main/personal_center_activity")
                .withString("uid", uid)
                .navigation();
    }

    //图片浏览
    public static void openPictureBrowser(String uid, ArrayList<String> pics, int currentIndex, int type) {
        // This route is shared with openPictureBrowserForResult and openAvatarBrowser. Plain
        // picture URLs travel under "pics", while openAvatarBrowser sends Parcelable cover objects
        // under "avatars" instead, so only one of the two list keys is set on any launch.
        ARouter.getInstance().build("/both_live_main/picture_browser_activity")
                .withString("uid", uid)
                .withStringArrayList("pics", pics)
                .withInt("currentIndex", currentIndex)
                .withInt("type", type)
                .navigation();
    }

    //图片浏览 返回
    public static void openPictureBrowserForResult(String uid, ArrayList<String> pics, int currentIndex, int type, Activity activity, int requestCode) {
        // Uses the same extras as openPictureBrowser, but navigation(activity, requestCode) starts
        // the screen for a result, which is delivered to that activity's onActivityResult with
        // requestCode. A negative requestCode makes ARouter start it without a result.
        ARouter.getInstance().build("/both_live_main/picture_browser_activity")
                .withString("uid", uid)
                .withStringArrayList("pics", pics)
                .withInt("currentIndex", currentIndex)
                .withInt("type", type)
                .navigation(activity, requestCode);
    }

    //头像浏览
    public static void openAvatarBrowser(String uid, ArrayList<PersonalCenterInfo.DataBean.CoverBean> avatars, int currentIndex, int type) {
        // withParcelableArrayList accepts only a list of Parcelable elements, so CoverBean objects
        // are written into the Intent whole rather than as URL strings. No "pics" extra is set on
        // this path.
        ARouter.getInstance().build("/both_live_main/picture_browser_activity")
                .withString("uid", uid)
                .withParcelableArrayList("avatars", avatars)
                .withInt("currentIndex", currentIndex)
                .withInt("type", type)
                .navigation();
    }

    //动态详情
    public static void openDynamicDetail(String dynamicRcid) {
        // The id is stored under the snake-case key "dynamic_rcid", not under the parameter's
        // name.
        ARouter.getInstance().build("/both_live_main/dynamic_detail_activity")
                .withString("dynamic_rcid", dynamicRcid)
                .navigation();
    }

    //动态发布
    public static void openDynamicPublish() {
        ARouter.getInstance().build("/both_live_main/dynamic_publish_activity")
                .navigation();
    }

    //我的匹配
    public static void openMyMatch() {
        ARouter.getInstance().build("/both_live_main/my_match_activity")
                .navigation();
    }

    //提示页
    public static void openNotifyTip(String otherId) {
        // Passes the other user's id as "otherId" and sets no flags.
        ARouter.getInstance().build("/both_live_center/notify_tip_activity")
                .withString("otherId", otherId)
                .navigation();
    }

    //个人中心：账户明细
    public static void openMyAccount() {
        ARouter.getInstance().build("/both_live_center/my_account_activity")
                .navigation();
    }

    //个人中心：等级
    public static void openGradeDefault() {
        ARouter.getInstance().build("/both_live_center/grade_activity")
                .navigation();
    }

    public static void openGrade(String income, String sIncome, String level, String startExp, String sLevel, String startsExp, String exp, String sExp) {
        // Opens the same grade route as openGradeDefault, which sends no extras, but adds eight
        // string extras. Every value travels as a String, including the experience figures, so the
        // grade screen has to parse any of them it uses as a number. Keys match the parameter
        // names exactly, including both "startExp" and "startsExp".
        ARouter.getInstance().build("/both_live_center/grade_activity")
                .withString("income", income)
                .withString("sIncome", sIncome)
                .withString("level", level)
                .withString("startExp", startExp)
                .withString("sLevel", sLevel)
                .withString("startsExp", startsExp)
                .withString("exp", exp)
                .withString("sExp", sExp)
                .navigation();
    }

    //PayPal支付
    public static void openPayPal(String webUrl, Activity activity, int requestCode) {
        // The payment page URL goes in as "web_url", and the screen is started for a result, so
        // the caller's onActivityResult receives the outcome under requestCode. openVtcPay and
        // openDokyPay differ from this method only in their route path.
        ARouter.getInstance().build("/both_live_pay/pay_pal_Activity")
                .withString("web_url", webUrl)
                .navigation(activity, requestCode);
    }

    //VTC支付
    public static void openVtcPay(String webUrl, Activity activity, int requestCode) {
        ARouter.getInstance().build("/both_live_pay/vtc_Activity")
                .withString("web_url", webUrl)
                .navigation(activity, requestCode);
    }

    //DokyPay支付
    public static void openDokyPay(String webUrl, Activity activity, int requestCode) {
        ARouter.getInstance().build("/both_live_pay/dokypay_Activity")
                .withString("web_url", webUrl)
                .navigation(activity, requestCode);
    }

    //第三方支付
    public static void openPay3rdPay() {
        // Takes no arguments and uses a route outside the both_live_ prefix that most other
        // methods here use.
        ARouter.getInstance().build("/pay/open3rdpay")
                .navigation();
    }

    //设置页
    public static void openSetting() {
        ARouter.getInstance().build("/both_live_setting/setting_activity")
                .navigation();
    }

    //发送礼物
    public static void openSendGift(String otherId, String otherIcon, String otherName, String otherGender) {
        // The otherId parameter is stored under "friendId", while the other three values keep
        // their "other" prefix, so the gift screen must read the id by that key.
        ARouter.getInstance().build("/both_live_gift/sendgift_activity")
                .withString("friendId", otherId)
                .withString("otherIcon", otherIcon)
                .withString("otherName", otherName)
                .withString("otherGender", otherGender)
                .navigation();
    }

    //callLive主页开主播
    public static void openStream() {
        ARouter.getInstance().build("/both_live_steam/stream_activity")
                .navigation();
    }

    public static void openStreamType(String streamType) {
        // Uses the same stream route as openStream and adds the stream type. openStream sends no
        // "streamType" extra at all.
        ARouter.getInstance().build("/both_live_steam/stream_activity")
                .withString("streamType", streamType)
                .navigation();
    }

    public static void openLiveRoom(String uid, String pushurl, String fromSource) {
        // The three strings pass through unchanged. A null argument is put into the Bundle as a
        // null value rather than being left out.
        ARouter.getInstance().build("/both_live_steam/live_room_activity")
                .withString("uid", uid)
                .withString("pushurl", pushurl)
                .withString("fromSource", fromSource)
                .navigation();
    }

    public static void openBlocked(String hostId) {
        // openClosureRoom forwards here with the same hostId.
        ARouter.getInstance().build("/both_live_steam/blocked_activity")
                .withString("hostId", hostId)
                .navigation();
    }

    public static void openTestRtc() {
        ARouter.getInstance().build("/both_live_steam/test_rtc_activity")
                .navigation();
    }

    //我的账单
    public static void openMyBill() {
        ARouter.getInstance().build("/both_live_center/mybill_activity")
                .navigation();
    }

    //编辑资料
    public static void openEditProfile() {
        ARouter.getInstance().build("/both_live_center/edit_profile_activity")
                .navigation();
    }


    //账号与安全
    public static void openAccountSafe() {
        ARouter.getInstance().build("/both_live_login/account_safe")
                .navigation();
    }

    //修改手机号
    public static void openChangePhone(int type) {
        // Pairs NEW_TASK with CLEAR_TOP rather than CLEAR_TASK. If a change-phone activity already
        // sits in the target task, only the activities above it are finished, not the whole task.
        // The int type goes as "type".
        ARouter.getInstance().build("/both_live_login/change_phone_activity")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .withInt("type", type)
                .navigation();
    }

    //聊天
    public static void openChatMessage(String friendId, String friendName, String friendIcon, String friendGender, int friendIsML) {
        // friendIsML is an int here and is put under "friendML", while the call screens send a
        // boolean under "friendIsML". The chat screen has to read it as an int with this key.
        ARouter.getInstance().build("/both_live_main/chatmessage_activity")
                .withString("friendId", friendId)
                .withString("friendName", friendName)
                .withString("friendIcon", friendIcon)
                .withString("friendGender", friendGender)
                .withInt("friendML", friendIsML)
                .navigation();
    }

    //VIP
    public static void openVipPrivilege(int index) {
        // openPayPage and openMemberPage both forward their index here. openSvipUpgrade and
        // openVipUpgrade use the same "index" key on their own routes.
        ARouter.getInstance().build("/both_live_center/vip_privilege_activity")
                .withInt("index", index)
                .navigation();
    }

    public static void openSvipUpgrade(int index) {
        ARouter.getInstance().build("/both_live_center/svip_upgrade_activity")
                .withInt("index", index)
                .navigation();
    }

    public static void openVipUpgrade(int index) {
        ARouter.getInstance().build("/both_live_center/vip_upgrade_activity")
                .withInt("index", index)
                .navigation();
    }

    //编辑资料
    public static void openEditDetail(int typeFrom, String title, String nick, int position, FragmentActivity activity, int requestCode) {
        // The key is all lower-case "typefrom". A FragmentActivity is an Activity, so the screen
        // is started for a result, and the result returns to that activity's onActivityResult with
        // requestCode.
        ARouter.getInstance().build("/both_live_center/edit_detail_activity")
                .withInt("typefrom", typeFrom)
                .withString("title", title)
                .withString("nick", nick)
                .withInt("position", position)
                .navigation(activity, requestCode);
    }

    //内置浏览器
    public static void openWebView(String url, boolean addCommonParams) {
        // addCommonParams travels as a boolean extra, and openWeb forwards here.
        ARouter.getInstance().build("/both_live_main/WebView_activity")
                .withString("url", url)
                .withBoolean("addCommonParams", addCommonParams)
                .navigation();
    }

    //内置浏览器
    public static void openWebViewForResult(String url, Activity activity, int requestType) {
        // This variant puts no "addCommonParams" extra, so the WebView screen uses whatever
        // default it reads for a missing key. The requestType parameter is passed to navigation as
        // the request code.
        ARouter.getInstance().build("/both_live_main/WebView_activity")
                .withString("url", url)
                .navigation(activity, requestType);
    }

    //搜索主播
    public static void openSearchHost() {
        ARouter.getInstance().build("/both_live_main/search_host_activity")
                .navigation();
    }

    public static void openSearchFriend() {
        ARouter.getInstance().build("/both_live_main/search_friend_activity")
                .navigation();
    }

    //NewRegion多国列表
    public static void openMultiCountryHostList() {
        ARouter.getInstance().build("/both_live_main/multi_country_host_list_activity")
                .navigation();
    }

    //NewRegion单国列表
    public static void openSingleCountryHostList(String title, String countryCode) {
        // The title and country code travel under "atg_title" and "atg_ctcode", not under their
        // parameter names.
        ARouter.getInstance().build("/both_live_main/single_country_host_list_activity")
                .withString("atg_title", title)
                .withString("atg_ctcode", countryCode)
                .navigation();
    }

    //排行榜
    public static void openRankList() {
        ARouter.getInstance().build("/both_live_main/rank_list_activity")
                .navigation();
    }

    //我的直播
    public static void openMyLive() {
        ARouter.getInstance().build("/both_live_center/mylive_activity")
                .navigation();
    }

    //我的访客粉丝
    public static void openVisitorFollowFans(String type) {
        // type is a String here, unlike the int "type" extras used elsewhere in this class.
        ARouter.getInstance().build("/both_live_center/visitorfollowfans_activity")
                .withString("type", type)
                .navigation();
    }

    //系统消息页面
    public static void openSystemMessage() {
        ARouter.getInstance().build("/both_live_main/system_message_activity")
                .navigation();
    }

    //切换自己封面
    public static void openEditCover() {
        ARouter.getInstance().build("/both_live_main/editorcover_activity")
                .navigation();
    }

    //跳转到main页指定tab
    public static void openMainTab(int mainTab, int subTab) {
        // Uses the same route as openMain and openMainHome with no flags. "tab" and "subTab" are
        // ints, and the main screen interprets their values.
        ARouter.getInstance().build("/both_live_main/main")
                .withInt("tab", mainTab)
                .withInt("subTab", subTab)
                .navigation();
    }

    //视频
    public static void openMessageVideo(String videoUrl) {
        // The videoUrl argument is stored under the key "path".
        ARouter.getInstance().build("/both_live_chatlive_video/messagevideo_activity")
                .withString("path", videoUrl)
                .navigation();
    }

    //主播上麦列表会话
    public static void openSelectContacts(String anchorId, String imageUrl) {
        ARouter.getInstance().build("/both_live_chatlive/select_contacts")
                .withString("anchorId", anchorId)
                .withString("imageUrl", imageUrl)
                .navigation();
    }

    //语音通话 用户
    public static void openVoiceSend(String friendId, String friendName, String friendIcon, String friendGender, boolean friendIsMl) {
        // The voice and video call methods share one extra set: four strings plus the boolean
        // "friendIsML". The receive variants add the int "freetime". openVoiceCall and
        // openVideoCall forward to these methods.
        ARouter.getInstance().build("/videocall/activity/voice_send_activity")
                .withString("friendId", friendId)
                .withString("friendName", friendName)
                .withString("friendIcon", friendIcon)
                .withString("friendGender", friendGender)
                .withBoolean("friendIsML", friendIsMl)
                .navigation();
    }

    //语音通话 主播
    public static void openVoiceReceive(String friendId, String friendName, String friendIcon, String friendGender, boolean friendIsMl, int freetime) {
        ARouter.getInstance().build("/videocall/activity/voice_reveive_activity")
                .withString("friendId", friendId)
                .withString("friendName", friendName)
                .withString("friendIcon", friendIcon)
                .withString("friendGender", friendGender)
                .withBoolean("friendIsML", friendIsMl)
                .withInt("freetime", freetime)
                .navigation();
    }

    //视频通话 用户
    public static void openVideoSend(String friendId, String friendName, String friendIcon, String friendGender, boolean friendIsMl) {
        ARouter.getInstance().build("/videocall/activity/video_send_activity_1")
                .withString("friendId", friendId)
                .withString("friendName", friendName)
                .withString("friendIcon", friendIcon)
                .withString("friendGender", friendGender)
                .withBoolean("friendIsML", friendIsMl)
                .navigation();
    }

    //视频通话 主播
    public static void openVideoReceive(String friendId, String friendName, String friendIcon, String friendGender, boolean friendIsMl, int freetime) {
        ARouter.getInstance().build("/videocall/activity/video_reveive_activity_1")
                .withString("friendId", friendId)
                .withString("friendName", friendName)
                .withString("friendIcon", friendIcon)
                .withString("friendGender", friendGender)
                .withBoolean("friendIsML", friendIsMl)
                .withInt("freetime", freetime)
                .navigation();
    }

    //视频通话总结页
    public static void openVideoEnd(String ChannelId, String friendId, String friendName, String friendIcon, String friendGender, boolean friendIsMl, boolean isFollow, boolean showRecharge) {
        // The ChannelId parameter is written under the lower-case key "channelId". isFollow and
        // showRecharge go as booleans beside the usual friend fields.
        ARouter.getInstance().build("/videocall/activity/video_end_activity")
                .withString("channelId", ChannelId)
                .withString("friendId", friendId)
                .withString("friendName", friendName)
                .withString("friendIcon", friendIcon)
                .withString("friendGender", friendGender)
                .withBoolean("friendIsML", friendIsMl)
                .withBoolean("isFollow", isFollow)
                .withBoolean("showRecharge", showRecharge)
                .navigation();
    }


    // 举报用户
    public static void openReportUser(String reportId) {
        ARouter.getInstance().build("/both_live_main/activity/report_user_activity")
                .withString("reportId", reportId)
                .navigation();
    }

    // 等级升级
    public static void openLevelUp(int newLevel) {
        ARouter.getInstance().build("/both_live_main/level_up_activity")
                .withInt("newLevel", newLevel)
                .navigation();
    }

    // 任务中心
    public static void openTaskCenter(int tab) {
        ARouter.getInstance().build("/both_live_main/task_center_activity")
                .withInt("tab", tab)
                .navigation();
    }

    // 音视频剪切
    public static void openTrim(String filePath, Activity activity, final int requestType) {
        // Starts the trim screen for a result with the file path under "file_path". openVideoEdit
        // sends the same key to its own route.
        ARouter.getInstance().build("/both_live_video/trim")
                .withString("file_path", filePath)
                .navigation(activity, requestType);
    }

    // 视频编辑
    public static void openVideoEdit(String filePath, Activity activity, final int requestType) {
        ARouter.getInstance().build("/both_live_video/edit")
                .withString("file_path", filePath)
                .navigation(activity, requestType);
    }


    /**
     * 守护页
     * @param hostId 主播ID
     */
    public static void openGuard(String hostId) {
        ARouter.getInstance().build("/open/guard")
                .withString("hostId", hostId)
                .navigation();
    }


    /**
     * 守护页 返回
     */
    public static void openGuardForResult(Activity activity, String hostId, int requestCode, int type) {
        // Adds an int "type" that openGuard never sets and starts the guard screen for a result
        // with requestCode. Here the Activity comes first in the parameter list, unlike in the
        // other ForResult methods.
        ARouter.getInstance().build("/open/guard")
                .withString("hostId", hostId)
                .withInt("type", type)
                .navigation(activity, requestCode);
    }

    public static void openAngelList(String hostId, int from) {
        // Uses the keys "hostId" and "from", and openGuardList forwards here.
        ARouter.getInstance().build("/guard/angel/list")
                .withString("hostId", hostId)
                .withInt("from", from)
                .navigation();
    }

    // 派对列表页
    public static void openPartyList() {
        ARouter.getInstance().build("/both_live_main/party_list").navigation();
    }

    //登录
    public static void toLogin() {
        // The methods from here on add no route of their own: each forwards its arguments
        // unchanged to an earlier method. Changing a route or key in a target method therefore
        // changes every alias that calls it.
        openLogin();
    }

    //发现页筛选：发现页搜索
    public static void openFilter() {
        openSearchFriend();
    }

    //个人中心
    public static void openUserProfile(String uid) {
        openPersonalCenter(uid);
    }

    //个人中心
    public static void openUserHome(String uid) {
        openPersonalCenter(uid);
    }

    //个人中心
    public static void openUserPage(String uid) {
        openPersonalCenter(uid);
    }

    // 210: the profile is incomplete, so the profile-completion screen opens (task cleared).
    public static void handleStatus210(boolean isOAuth) {
        openRegisterAuthEdit(isOAuth);
    }

    // 1000002: a phone must be bound, so the bind-phone screen opens (task cleared).
    public static void handleStatus1000002() {
        openBindingPhone();
    }

    //封禁直播间
    public static void openClosureRoom(String hostId) {
        openBlocked(hostId);
    }

    //守护列表
    public static void openGuardList(String hostId, int from) {
        openAngelList(hostId, from);
    }

    //视频通话 用户
    public static void openVideoCall(String friendId, String friendName, String friendIcon, String friendGender, boolean friendIsMl) {
        // Java picks the openVideoCall overload by argument count. A call with five arguments
        // lands here and opens the sending screen, while adding a sixth int freetime, such as 30,
        // selects the next overload and opens the receiving screen.
        openVideoSend(friendId, friendName, friendIcon, friendGender, friendIsMl);
    }

    //视频通话 主播
    public static void openVideoCall(String friendId, String friendName, String friendIcon, String friendGender, boolean friendIsMl, int freetime) {
        openVideoReceive(friendId, friendName, friendIcon, friendGender, friendIsMl, freetime);
    }

    //语音通话 用户
    public static void openVoiceCall(String friendId, String friendName, String friendIcon, String friendGender, boolean friendIsMl) {
        // openVoiceCall follows the same rule: five arguments reach openVoiceSend, and a sixth
        // freetime argument reaches openVoiceReceive.
        openVoiceSend(friendId, friendName, friendIcon, friendGender, friendIsMl);
    }

    //语音通话 主播
    public static void openVoiceCall(String friendId, String friendName, String friendIcon, String friendGender, boolean friendIsMl, int freetime) {
        openVoiceReceive(friendId, friendName, friendIcon, friendGender, friendIsMl, freetime);
    }

    //VIP特权页，index 1 为 SVIP
    public static void openPayPage(int index) {
        // Forwards to openVipPrivilege just as openMemberPage does, so both names open the same
        // screen with the same "index".
        openVipPrivilege(index);
    }

    //PayPal支付
    public static void openPaypalPage(String webUrl, Activity activity, int requestCode) {
        openPayPal(webUrl, activity, requestCode);
    }

    //VTC支付
    public static void openVtcPage(String webUrl, Activity activity, int requestCode) {
        openVtcPay(webUrl, activity, requestCode);
    }

    //DokyPay支付
    public static void openDokypayPage(String webUrl, Activity activity, int requestCode) {
        openDokyPay(webUrl, activity, requestCode);
    }

    //充值：账户明细
    public static void openRecharge() {
        // openRecharge and openPayment both land on the account-detail route with no extras.
        openMyAccount();
    }

    //充值：账户明细
    public static void openPayment() {
        openMyAccount();
    }

    //VIP提示：SVIP升级
    public static void openVipPage(int index) {
        // Forwards to openSvipUpgrade, so it opens the SVIP upgrade route, whereas openPayPage and
        // openMemberPage open the VIP privilege route.
        openSvipUpgrade(index);
    }

    //VIP特权
    public static void openMemberPage(int index) {
        openVipPrivilege(index);
    }

    //内置浏览器
    public static void openWeb(String url, boolean addCommonParams) {
        openWebView(url, addCommonParams);
    }

    //修改手机号
    public static void changePhone(int type) {
        // Forwards type unchanged, so this method also gets openChangePhone's NEW_TASK | CLEAR_TOP
        // flags.
        openChangePhone(type);
    }
}
