package com.quadario.chatlive.router;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.e.a_2;
import com.quadario.chatlive.biz2.model.user.PersonalCenterInfo;

import java.util.ArrayList;

/**
 * Static launchers, one per screen, built from a literal route path plus named extras. Several
 * methods share a path (main, picture browser, grade, guard, register edit, web view, stream).
 * Each sends its own subset of extras, so a key added to one method is missing when the same
 * screen is opened from the others.
 */
public class AppRouter {

    //闪屏页
    public static void openSplash() {
        // Passes FLAG_ACTIVITY_NEW_TASK together with FLAG_ACTIVITY_CLEAR_TASK. The existing task
        // is emptied first, so splash becomes its only screen and Back leaves the app.
        a_2.a().a("/both_live_main/splash")
                .b(Intent.FLAG_ACTIVITY_NEW_TASK)
                .c(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .j();
    }

    //登录
    public static void openLogin() {
        // Same NEW_TASK plus CLEAR_TASK pair as splash, so no screen that was open before login
        // stays in the stack.
        a_2.a().a("/both_live_login/login")
                .b(Intent.FLAG_ACTIVITY_NEW_TASK)
                .c(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .j();
    }


    //微信，fb，FAreg
    public static void openRegisterAuthEdit(boolean isOAuth) {
        // Uses the same path as openRegisterAuthEditOAuth but sends only isOAuth. The type,
        // unionid, userName, iconUrl and gender extras are absent on this route.
        a_2.a().a("/both_live_login/register_auth_edit")
                .b(Intent.FLAG_ACTIVITY_NEW_TASK)
                .c(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .a("isOAuth", isOAuth)
                .j();
    }

    //微信，fb，FAreg
    public static void openRegisterAuthEditOAuth(boolean isOAuth, String type, String unionid, String userName,
                                                 String iconUrl, int gender) {
        a_2.a().a("/both_live_login/register_auth_edit")
                .b(Intent.FLAG_ACTIVITY_NEW_TASK)
                .c(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .a("isOAuth", isOAuth)
                .a("type", type)
                .a("unionid", unionid)
                .a("userName", userName)
                .a("iconUrl", iconUrl)
                .a("gender", gender)
                .j();
    }

    //微信，fb绑定手机
    public static void openBindingPhoneOAuth(boolean isOAuth, String type, String unionid, String userName,
                                             String iconUrl, int gender) {
        // Sends the same six extras as openRegisterAuthEditOAuth but no task flags. This screen is
        // pushed on top of the current stack instead of clearing it.
        a_2.a().a("/both_live_login/binding_phone_oauth_activity")
                .a("isOAuth", isOAuth)
                .a("type", type)
                .a("unionid", unionid)
                .a("userName", userName)
                .a("iconUrl", iconUrl)
                .a("gender", gender)
                .j();
    }

    //电话登录、注册
    public static void openPhoneLoginRegister(int type) {
        a_2.a().a("/both_live_login/phone_login_register")
                .a("type", type)
                .j();
    }

    //绑定手机
    public static void openBindingPhone() {
        // Clears the task like login, so binding the phone cannot be backed out of into earlier
        // screens.
        a_2.a().a("/both_live_login/binding_phone_activity")
                .b(Intent.FLAG_ACTIVITY_NEW_TASK)
                .c(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .j();
    }


    //主Tab
    public static void openMainHome() {
        // Clears the task so main becomes the root. openMain and openMainTab reach the same path
        // without any flags.
        a_2.a().a("/both_live_main/main")
                .b(Intent.FLAG_ACTIVITY_NEW_TASK)
                .c(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .j();
    }

    public static void openMain() {
        // No task flags here, so main opens over whatever is already in the stack.
        a_2.a().a("/both_live_main/main")
                .j();
    }

    //个人中心
    public static void openPersonalCenter(String uid) {
        a_2.a().a("/both_live_main/personal_center_activity")
                .a("uid", uid)
                .j();
    }

    //图片浏览
    public static void openPictureBrowser(String uid, ArrayList<String> pics, int currentIndex, int type) {
        a_2.a().a("/both_live_main/picture_browser_activity")
                .a("uid", uid)
                .c("pics", pics)
                .a("currentIndex", currentIndex)
                .a("type", type)
                .j();
    }

    //图片浏览 返回
    public static void openPictureBrowserForResult(String uid, ArrayList<String> pics, int currentIndex, int type, Activity activity, int requestCode) {
        // Same extras as openPictureBrowser. Instead of the plain launch, it ends with the calling
        // activity and requestCode.
        a_2.a().a("/both_live_main/picture_browser_activity")
                .a("uid", uid)
                .c("pics", pics)
                .a("currentIndex", currentIndex)
                .a("type", type)
                .a(activity, requestCode);
    }

    //头像浏览
    public static void openAvatarBrowser(String uid, ArrayList<PersonalCenterInfo.DataBean.CoverBean> avatars, int currentIndex, int type) {
        // Uses the picture browser path, but the images go under "avatars" as cover objects
        // instead of "pics" as strings. A launch made here carries no "pics".
        a_2.a().a("/both_live_main/picture_browser_activity")
                .a("uid", uid)
                .a("avatars", avatars)
                .a("currentIndex", currentIndex)
                .a("type", type)
                .j();
    }

    //动态详情
    public static void openDynamicDetail(String dynamicRcid) {
        a_2.a().a("/both_live_main/dynamic_detail_activity")
                .a("dynamic_rcid", dynamicRcid)
                .j();
    }

    //动态发布
    public static void openDynamicPublish() {
        a_2.a().a("/both_live_main/dynamic_publish_activity")
                .j();
    }

    //我的匹配
    public static void openMyMatch() {
        a_2.a().a("/both_live_main/my_match_activity")
                .j();
    }

    //提示页
    public static void openNotifyTip(String otherId) {
        a_2.a().a("/both_live_center/notify_tip_activity")
                .a("otherId", otherId)
                .j();
    }

    //个人中心：账户明细
    public static void openMyAccount() {
        a_2.a().a("/both_live_center/my_account_activity")
                .j();
    }

    //个人中心：等级
    public static void openGradeDefault() {
        a_2.a().a("/both_live_center/grade_activity")
                .j();
    }

    /**
     * All eight values are passed as strings, not numbers. openGradeDefault opens the same path
     * with none of these extras.
     */
    public static void openGrade(String income, String sIncome, String level, String startExp, String sLevel, String startsExp, String exp, String sExp) {
        a_2.a().a("/both_live_center/grade_activity")
                .a("income", income)
                .a("sIncome", sIncome)
                .a("level", level)
                .a("startExp", startExp)
                .a("sLevel", sLevel)
                .a("startsExp", startsExp)
                .a("exp", exp)
                .a("sExp", sExp)
                .j();
    }

    //PayPal支付
    public static void openPayPal(String webUrl, Activity activity, int requestCode) {
        a_2.a().a("/both_live_pay/pay_pal_Activity")
                .a("web_url", webUrl)
                .a(activity, requestCode);
    }

    //VTC支付
    public static void openVtcPay(String webUrl, Activity activity, int requestCode) {
        a_2.a().a("/both_live_pay/vtc_Activity")
                .a("web_url", webUrl)
                .a(activity, requestCode);
    }

    //DokyPay支付
    public static void openDokyPay(String webUrl, Activity activity, int requestCode) {
        a_2.a().a("/both_live_pay/dokypay_Activity")
                .a("web_url", webUrl)
                .a(activity, requestCode);
    }

    //第三方支付
    public static void openPay3rdPay() {
        a_2.a().a("/pay/open3rdpay")
                .j();
    }

    //设置页
    public static void openSetting() {
        a_2.a().a("/both_live_setting/setting_activity")
                .j();
    }

    //发送礼物
    public static void openSendGift(String otherId, String otherIcon, String otherName, String otherGender) {
        // otherId is stored under "friendId", while icon, name and gender keep the "other" prefix
        // in their keys.
        a_2.a().a("/both_live_gift/sendgift_activity")
                .a("friendId", otherId)
                .a("otherIcon", otherIcon)
                .a("otherName", otherName)
                .a("otherGender", otherGender)
                .j();
    }

    //callLive主页开主播
    public static void openStream() {
        a_2.a().a("/both_live_steam/stream_activity")
                .j();
    }

    /**
     * Same stream path as openStream, plus a "streamType" string. openStream sends no extras.
     */
    public static void openStreamType(String streamType) {
        a_2.a().a("/both_live_steam/stream_activity")
                .a("streamType", streamType)
                .j();
    }

    public static void openLiveRoom(String uid, String pushurl, String fromSource) {
        a_2.a().a("/both_live_steam/live_room_activity")
                .a("uid", uid)
                .a("pushurl", pushurl)
                .a("fromSource", fromSource)
                .j();
    }

    public static void openBlocked(String hostId) {
        a_2.a().a("/both_live_steam/blocked_activity")
                .a("hostId", hostId)
                .j();
    }

    public static void openTestRtc() {
        a_2.a().a("/both_live_steam/test_rtc_activity")
                .j();
    }

    //我的账单
    public static void openMyBill() {
        a_2.a().a("/both_live_center/mybill_activity")
                .j();
    }

    //编辑资料
    public static void openEditProfile() {
        a_2.a().a("/both_live_center/edit_profile_activity")
                .j();
    }


    //账号与安全
    public static void openAccountSafe() {
        a_2.a().a("/both_live_login/account_safe")
                .j();
    }

    //修改手机号
    public static void openChangePhone(int type) {
        // Passes FLAG_ACTIVITY_NEW_TASK with FLAG_ACTIVITY_CLEAR_TOP, not CLEAR_TASK. If this
        // screen is already in the task, the activities above it are finished, but the rest of the
        // task is kept.
        a_2.a().a("/both_live_login/change_phone_activity")
                .b(Intent.FLAG_ACTIVITY_NEW_TASK)
                .c(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .a("type", type)
                .j();
    }

    //聊天
    public static void openChatMessage(String friendId, String friendName, String friendIcon, String friendGender, int friendIsML) {
        // The ML flag goes in as an int under "friendML". The call routes below send a boolean
        // under "friendIsML", so the two keys and types differ.
        a_2.a().a("/both_live_main/chatmessage_activity")
                .a("friendId", friendId)
                .a("friendName", friendName)
                .a("friendIcon", friendIcon)
                .a("friendGender", friendGender)
                .a("friendML", friendIsML)
                .j();
    }

    //VIP
    public static void openVipPrivilege(int index) {
        a_2.a().a("/both_live_center/vip_privilege_activity")
                .a("index", index)
                .j();
    }

    public static void openSvipUpgrade(int index) {
        a_2.a().a("/both_live_center/svip_upgrade_activity")
                .a("index", index)
                .j();
    }

    public static void openVipUpgrade(int index) {
        a_2.a().a("/both_live_center/vip_upgrade_activity")
                .a("index", index)
                .j();
    }

    //编辑资料
    public static void openEditDetail(int typeFrom, String title, String nick, int position, FragmentActivity activity, int requestCode) {
        a_2.a().a("/both_live_center/edit_detail_activity")
                .a("typefrom", typeFrom)
                .a("title", title)
                .a("nick", nick)
                .a("position", position)
                .a(activity, requestCode);
    }

    //内置浏览器
    public static void openWebView(String url, boolean addCommonParams) {
        a_2.a().a("/both_live_main/WebView_activity")
                .a("url", url)
                .a("addCommonParams", addCommonParams)
                .j();
    }

    //内置浏览器
    public static void openWebViewForResult(String url, Activity activity, int requestType) {
        // requestType is what gets passed with the activity as the request code. The
        // "addCommonParams" extra set by openWebView is never sent on this route.
        a_2.a().a("/both_live_main/WebView_activity")
                .a("url", url)
                .a(activity, requestType);
    }

    //搜索主播
    public static void openSearchHost() {
        a_2.a().a("/both_live_main/search_host_activity")
                .j();
    }

    public static void openSearchFriend() {
        a_2.a().a("/both_live_main/search_friend_activity")
                .j();
    }

    //NewRegion多国列表
    public static void openMultiCountryHostList() {
        a_2.a().a("/both_live_main/multi_country_host_list_activity")
                .j();
    }

    //NewRegion单国列表
    public static void openSingleCountryHostList(String title, String countryCode) {
        a_2.a().a("/both_live_main/single_country_host_list_activity")
                .a("atg_title", title)
                .a("atg_ctcode", countryCode)
                .j();
    }

    //排行榜
    public static void openRankList() {
        a_2.a().a("/both_live_main/rank_list_activity")
                .j();
    }

    //我的直播
    public static void openMyLive() {
        a_2.a().a("/both_live_center/mylive_activity")
                .j();
    }

    //我的访客粉丝
    public static void openVisitorFollowFans(String type) {
        a_2.a().a("/both_live_center/visitorfollowfans_activity")
                .a("type", type)
                .j();
    }

    //系统消息页面
    public static void openSystemMessage() {
        a_2.a().a("/both_live_main/system_message_activity")
                .j();
    }

    //切换自己封面
    public static void openEditCover() {
        a_2.a().a("/both_live_main/editorcover_activity")
                .j();
    }

    //跳转到main页指定tab
    public static void openMainTab(int mainTab, int subTab) {
        // Same main path as openMain, plus "tab" and "subTab". No task flags are set.
        a_2.a().a("/both_live_main/main")
                .a("tab", mainTab)
                .a("subTab", subTab)
                .j();
    }

    //视频
    public static void openMessageVideo(String videoUrl) {
        a_2.a().a("/both_live_chatlive_video/messagevideo_activity")
                .a("path", videoUrl)
                .j();
    }

    //主播上麦列表会话
    public static void openSelectContacts(String anchorId, String imageUrl) {
        a_2.a().a("/both_live_chatlive/select_contacts")
                .a("anchorId", anchorId)
                .a("imageUrl", imageUrl)
                .j();
    }

    //语音通话 用户
    public static void openVoiceSend(String friendId, String friendName, String friendIcon, String friendGender, boolean friendIsMl) {
        a_2.a().a("/videocall/activity/voice_send_activity")
                .a("friendId", friendId)
                .a("friendName", friendName)
                .a("friendIcon", friendIcon)
                .a("friendGender", friendGender)
                .a("friendIsML", friendIsMl)
                .j();
    }

    //语音通话 主播
    public static void openVoiceReceive(String friendId, String friendName, String friendIcon, String friendGender, boolean friendIsMl, int freetime) {
        // The receive routes add "freetime" as an int. The matching send routes carry no such
        // extra.
        a_2.a().a("/videocall/activity/voice_reveive_activity")
                .a("friendId", friendId)
                .a("friendName", friendName)
                .a("friendIcon", friendIcon)
                .a("friendGender", friendGender)
                .a("friendIsML", friendIsMl)
                .a("freetime", freetime)
                .j();
    }

    //视频通话 用户
    public static void openVideoSend(String friendId, String friendName, String friendIcon, String friendGender, boolean friendIsMl) {
        a_2.a().a("/videocall/activity/video_send_activity_1")
                .a("friendId", friendId)
                .a("friendName", friendName)
                .a("friendIcon", friendIcon)
                .a("friendGender", friendGender)
                .a("friendIsML", friendIsMl)
                .j();
    }

    //视频通话 主播
    public static void openVideoReceive(String friendId, String friendName, String friendIcon, String friendGender, boolean friendIsMl, int freetime) {
        a_2.a().a("/videocall/activity/video_reveive_activity_1")
                .a("friendId", friendId)
                .a("friendName", friendName)
                .a("friendIcon", friendIcon)
                .a("friendGender", friendGender)
                .a("friendIsML", friendIsMl)
                .a("freetime", freetime)
                .j();
    }

    //视频通话总结页
    public static void openVideoEnd(String ChannelId, String friendId, String friendName, String friendIcon, String friendGender, boolean friendIsMl, boolean isFollow, boolean showRecharge) {
        // The ChannelId argument goes under the lower-case key "channelId". The two booleans
        // "isFollow" and "showRecharge" are only sent on this route.
        a_2.a().a("/videocall/activity/video_end_activity")
                .a("channelId", ChannelId)
                .a("friendId", friendId)
                .a("friendName", friendName)
                .a("friendIcon", friendIcon)
                .a("friendGender", friendGender)
                .a("friendIsML", friendIsMl)
                .a("isFollow", isFollow)
                .a("showRecharge", showRecharge)
                .j();
    }


    // 举报用户
    public static void openReportUser(String reportId) {
        a_2.a().a("/both_live_main/activity/report_user_activity")
                .a("reportId", reportId)
                .j();
    }

    // 等级升级
    public static void openLevelUp(int newLevel) {
        a_2.a().a("/both_live_main/level_up_activity")
                .a("newLevel", newLevel)
                .j();
    }

    // 任务中心
    public static void openTaskCenter(int tab) {
        a_2.a().a("/both_live_main/task_center_activity")
                .a("tab", tab)
                .j();
    }

    // 音视频剪切
    public static void openTrim(String filePath, Activity activity, final int requestType) {
        // Shares the "file_path" key with openVideoEdit. requestType is passed with the activity
        // as the request code.
        a_2.a().a("/both_live_video/trim")
                .a("file_path", filePath)
                .a(activity, requestType);
    }

    // 视频编辑
    public static void openVideoEdit(String filePath, Activity activity, final int requestType) {
        a_2.a().a("/both_live_video/edit")
                .a("file_path", filePath)
                .a(activity, requestType);
    }


    /**
     * 守护页
     * @param hostId 主播ID
     */
    public static void openGuard(String hostId) {
        a_2.a().a("/open/guard")
                .a("hostId", hostId)
                .j();
    }


    /**
     * 守护页 返回
     */
    public static void openGuardForResult(Activity activity, String hostId, int requestCode, int type) {
        // Parameters run activity, hostId, requestCode, type, unlike the other for-result methods
        // where the activity and code come last. "type" is sent only on this route to the guard
        // path, not by openGuard.
        a_2.a().a("/open/guard")
                .a("hostId", hostId)
                .a("type", type)
                .a(activity, requestCode);
    }

    public static void openAngelList(String hostId, int from) {
        a_2.a().a("/guard/angel/list")
                .a("hostId", hostId)
                .a("from", from)
                .j();
    }

    // 派对列表页
    public static void openPartyList() {
        a_2.a().a("/both_live_main/party_list").j();
    }
}
