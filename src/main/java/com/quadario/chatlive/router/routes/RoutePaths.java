/*
 * Collects the navigation path strings of the app's screens as constants in one interface, so
 * callers refer to a screen by constant instead of by literal text. Each value is a
 * slash-separated path whose first segment groups related screens, such as both_live_center for
 * account pages or both_live_login for sign-in pages, and whose last segment names the page.
 * Interface fields are implicitly public static final, and these hold compile-time constant
 * strings, so their values are inlined into every class that uses them. After changing a value,
 * every dependent module has to be recompiled, or it keeps the old text.
 */
package com.quadario.chatlive.router.routes;

public interface RoutePaths {

    /**
     * Payment screens share the both_live_pay group; PAYPAL_PAY at the end of the interface
     * belongs to it too.
     */
    String VTC_PAY = "/both_live_pay/vtc_Activity";
    String DOKYPAY_PAY = "/both_live_pay/dokypay_Activity";
    String SETTING = "/both_live_setting/setting_activity";
    String SEND_GIFT = "/both_live_gift/sendgift_activity";
    String STREAM = "/both_live_steam/stream_activity";
    String LIVE_ROOM = "/both_live_steam/live_room_activity";
    String MY_BILL = "/both_live_center/mybill_activity";
    String EDIT_PROFILE = "/both_live_center/edit_profile_activity";
    String NOTIFY_TIP = "/both_live_center/notify_tip_activity";
    String SVIP_UPGRADE = "/both_live_center/svip_upgrade_activity";
    String VIP_UPGRADE = "/both_live_center/vip_upgrade_activity";
    String EDIT_DETAIL = "/both_live_center/edit_detail_activity";
    String WEB_VIEW = "/both_live_main/WebView_activity";
    String SEARCH_HOST = "/both_live_main/search_host_activity";
    String MULTI_COUNTRY_HOST_LIST = "/both_live_main/multi_country_host_list_activity";
    String SINGLE_COUNTRY_HOST_LIST = "/both_live_main/single_country_host_list_activity";
    String RANK_LIST = "/both_live_main/rank_list_activity";
    String SYSTEM_MESSAGE = "/both_live_main/system_message_activity";
    String MY_LIVE = "/both_live_center/mylive_activity";
    String VISITOR_FOLLOW_FANS = "/both_live_center/visitorfollowfans_activity";
    String EDITOR_COVER = "/both_live_main/editorcover_activity";
    String MESSAGE_VIDEO = "/both_live_chatlive_video/messagevideo_activity";
    String SELECT_CONTACTS = "/both_live_chatlive/select_contacts";
    /**
     * Call screens use a three-segment path under videocall/activity, unlike most entries here,
     * which have two segments.
     */
    String VOICE_SEND = "/videocall/activity/voice_send_activity";
    String VOICE_RECEIVE = "/videocall/activity/voice_reveive_activity";
    String VIDEO_SEND = "/videocall/activity/video_send_activity_1";

    /**
     * MAIN sits in the both_live_main group together with the home tabs and most list screens
     * below.
     */
    String MAIN = "/both_live_main/main";
    String VIDEO_RECEIVE = "/videocall/activity/video_reveive_activity_1";
    String VIDEO_END = "/videocall/activity/video_end_activity";
    /**
     * REPORT_USER adds an activity segment, so its path has three segments even though it shares
     * the both_live_main group.
     */
    String REPORT_USER = "/both_live_main/activity/report_user_activity";
    String TASK_CENTER = "/both_live_main/task_center_activity";
    String LEVEL_UP = "/both_live_main/level_up_activity";
    String VIDEO_TRIM = "/both_live_video/trim";
    String VIDEO_EDIT = "/both_live_video/edit";
    String BLOCKED = "/both_live_steam/blocked_activity";
    String TEST_RTC = "/both_live_steam/test_rtc_activity";
    String PARTY_LIST = "/both_live_main/party_list";
    /**
     * These three paths use short groups of their own rather than a both_live prefix.
     */
    String OPEN_3RD_PAY = "/pay/open3rdpay";
    String OPEN_GUARD = "/open/guard";
    String GUARD_ANGEL_LIST = "/guard/angel/list";

    //闪屏
    String SPLASH = "/both_live_main/splash";

    //附近
    String ENCOUNTER = "/both_live_main/encounter_fragment";

    //发现
    String DISCOVER = "/both_live_main/discover_fragment";

    //消息
    String MESSAGE = "/both_live_main/message_fragment";
    /**
     * CHAT_MESSAGE is a separate page from the MESSAGE tab above it, but it lives in the same
     * both_live_main group.
     */
    String CHAT_MESSAGE = "/both_live_main/chatmessage_activity";

    //直播
    String LIVE = "/both_live_main/live_fragment";

    //我的
    String MINE = "/both_live_main/mine_fragment";
    String GRADE = "/both_live_center/grade_activity";

    /*
        登录
     */
    String LOGIN = "/both_live_login/login";
    String ACCOUNT_SAFE = "/both_live_login/account_safe";
    String REGISTER_AUTH_EDIT = "/both_live_login/register_auth_edit";
    String PHONE_LOGIN_REGISTER = "/both_live_login/phone_login_register";
    String BINDING_PHONE = "/both_live_login/binding_phone_activity";
    String BINDING_PHONE_OAUTH = "/both_live_login/binding_phone_oauth_activity";
    String CHANGE_PHONE = "/both_live_login/change_phone_activity";

    /*
        首页
     */
    String MY_MATCH = "/both_live_main/my_match_activity";
    String PERSONAL_CENTER = "/both_live_main/personal_center_activity";
    String PICTURE_BROWSER = "/both_live_main/picture_browser_activity";
    String DYNAMIC_DETAIL = "/both_live_main/dynamic_detail_activity";
    String DYNAMIC_PUBLISH = "/both_live_main/dynamic_publish_activity";
    String SEARCH_FRIEND = "/both_live_main/search_friend_activity";

    /*
            个人中心
         */
    String VIP_PRIVILEGE = "/both_live_center/vip_privilege_activity";
    /**
     * CENTER is listed under the personal-centre heading, and its path ends in center_fragment
     * within both_live_center.
     */
    String CENTER = "/both_live_center/center_fragment";

    String MY_ACCOUNT = "/both_live_center/my_account_activity";
    String PAYPAL_PAY = "/both_live_pay/pay_pal_Activity";
}
