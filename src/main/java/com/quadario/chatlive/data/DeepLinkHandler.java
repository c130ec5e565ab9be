/*
 * Turns incoming deep-link URIs into in-app navigation. handleUri checks the scheme and host, then
 * hands the URI to routeUri. routeUri compares the host, ignoring case, against the host constants
 * below, reads the query parameters each host needs and calls the matching AppRouter method. If
 * the IM session is not logged in, the URI is stored as pending on UserSessionManager and the
 * splash screen opens instead of any page. The three tab-opening hosts share parseIndexes, which
 * maps a host and its subPageIndex parameter to a main-tab and sub-tab pair.
 */
package com.quadario.chatlive.data;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.quadario.chatlive.data.audio.VoiceCallManager;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.AppUtils;
import com.quadario.chatlive.util.UidUtil;

public class DeepLinkHandler {

    /**
     * A second accepted scheme; handleUri also accepts whatever AppUtils.getSchema() returns, and
     * both are compared ignoring case.
     */
    public static final String schemeBothLive = "bothlive";

    /**
     * Host names are matched with equalsIgnoreCase, so a link using "OPENROOM" reaches the same
     * branch as "openroom".
     */
    public static final String liveRoomHost = "openroom";              /*房间    */
    public static final String myVipHost = "openMyVip";                /*VIP特权  */
    public static final String myAccountHost = "openMyAccount";        /*钱包  */
    public static final String editUserInfoHost = "openEditUserInfo";  /*编辑资料  */
    public static final String publishTrendHost = "openpublishtrend";  /*发动态    */
    public static final String streamRoomHost = "openStreamRoom";      /*推流                  */
    public static final String gradeInfoHost = "openGradeInfo";        /*等级信息                  */
    public static final String chatHost = "openchat";                  /*聊天                  */
    public static final String userInfoHost = "openUserInfo";          /*他人详情               */
    public static final String personCenterHost = "openpersonCenter";  /*个人中心                  */
    public static final String matchResultHost = "openmatchresult";    /*我的匹配           */
    public static final String recommendSearchHost = "openRecommendSearch";        //查找推荐人
    public static final String dynamicDetailHost = "openDynamicDetail";            //查看动态详情
    public static final String encounterHost = "openencounter";        /*首页遇见*/
    public static final String friendSearchHost = "openFriendSearch";  //搜索
    public static final String foundSubPageHost = "openFoundSubPage";  //发现页及其子页面的打开
    public static final String detailCountryHost = "opendetailcountry";    /*进入单国家主播详情*/
    public static final String liveCountryHost = "openlivecountry";         /*进入多国家主播详情*/
    public static final String leaderboardHost = "openleaderboard";  /*排行榜*/
    public static final String myInComingHost = "openMyInComing";  /*我的直播*/
    public static final String myBillHost = "openmybill"; //我的账单
    public static final String visitorHost = "openvisitor";  //最近到访
    public static final String followViewHost = "openFollowView";    //关注列表
    public static final String fansViewHost = "openFansView";  //粉丝列表
    public static final String liveListSubPageHost = "openLiveListSubPage";  /*首页直播及其子页面的打开*/
    public static final String systemMsgViewHost = "openySystemMsgViewController";  //系统通知
    public static final String messageHost = "openmessage";  //首页消息
    public static final String phoneNumberBindHost = "openPhoneNumberBind";  //手机号绑定
    public static final String thirdPartyPayHost = "open3rdpay";  //三方支付
    public static final String videoCallHost = "openvideocall";  //视频呼叫
    public static final String voiceCallHost = "openvoicecall";  //语音呼叫

    /**
     * Returns routeUri's result, or false when the URI is null, lacks a scheme or host, or uses a
     * scheme other than the two accepted ones.
     */
    public static boolean handleUri(Context context, Uri data) {
        // The null and empty checks must come first, because the scheme test below dereferences
        // getScheme() and routeUri dereferences getHost().
        if (data != null && !TextUtils.isEmpty(data.getScheme()) && !TextUtils.isEmpty(data.getHost())) {
            if (data.getScheme().equalsIgnoreCase(AppUtils.getSchema()) ||
                    data.getScheme().equalsIgnoreCase(schemeBothLive)) {
                return routeUri(context, data);
            }
        }
        return false;
    }

    /**
     * The boolean reports only some outcomes: true for the not-logged-in redirect, an opened live
     * room and the VIP page; every other branch, even one that navigates, ends at the final return
     * false.
     */
    private static boolean routeUri(Context context, Uri data) {
        /*登录后直接处理*/
        if (!UserSessionManager.getInstance().isImLoggedIn()) {
            // The URI is stored before the splash screen opens, so it is still held on the session
            // when that screen starts; nothing else is routed in this case.
            UserSessionManager.getInstance().setPendingUri(data);
            AppRouter.openSplash();
            return true;
        }
        // The live room opens only when hostid is present and VoiceCallManager's callState is 0;
        // otherwise control falls through to return false without navigating.
        if (data.getHost().equalsIgnoreCase(liveRoomHost)) {
            String hostId = data.getQueryParameter("hostid");
            /*房间*/
            if (!TextUtils.isEmpty(hostId)) {
                /*语音播放中点击进入房间则不执行跳转*/
                if (VoiceCallManager.getInstance().callState == 0) {
                    // The room is opened with an empty string and the fixed value "14" as its
                    // second and third arguments.
                    AppRouter.openLiveRoom(hostId, "", "14");
                    return true;
                }
            }
        } else if (data.getHost().equalsIgnoreCase(myVipHost)) {
            /*VIP特权*/
            String isSvip = data.getQueryParameter("isSvip");
            // Calling equals on the literal is null-safe: a missing isSvip parameter, or any value
            // other than exactly "1", selects openVipPrivilege(0).
            if ("1".equals(isSvip)) {
                AppRouter.openVipPrivilege(1);
            } else {
                AppRouter.openVipPrivilege(0);
            }
            return true;
        } else if (data.getHost().equalsIgnoreCase(myAccountHost)) {
            /*钱包*/
            AppRouter.openMyAccount();
        } else if (data.getHost().equalsIgnoreCase(editUserInfoHost)) {
            /*编辑资料*/
            AppRouter.openEditProfile();
        } else if (data.getHost().equalsIgnoreCase(publishTrendHost)) {
            /*发动态*/
            AppRouter.openDynamicPublish();
        } else if (data.getHost().equalsIgnoreCase(streamRoomHost)) {
            /*推流*/
            AppRouter.openStream();
        } else if (data.getHost().equalsIgnoreCase(gradeInfoHost)) {
            /*等级信息*/
            AppRouter.openGradeDefault();
        } else if (data.getHost().equalsIgnoreCase(chatHost)) {
            /*聊天*/
            String uid = data.getQueryParameter("uid");
            // userName, userIcon and gender are optional and may reach openChatMessage as null;
            // only uid gates the call.
            String uName = data.getQueryParameter("userName");
            String uImg = data.getQueryParameter("userIcon");
            String gender = data.getQueryParameter("gender");
            if (!TextUtils.isEmpty(uid))
                AppRouter.openChatMessage(uid, uName, uImg, gender, 0);

        } else if (data.getHost().equalsIgnoreCase(userInfoHost)) {
            /*他人详情*/
            String uid = data.getQueryParameter("userId");
            // The userId key differs from the uid key used by the chat and call hosts; without it
            // this branch does nothing.
            if (!TextUtils.isEmpty(uid)) {
                AppRouter.openPersonalCenter(uid);
            }

        } else if (data.getHost().equalsIgnoreCase(matchResultHost)) {
            /*我的匹配*/
            AppRouter.openMyMatch();
        } else if (data.getHost().equalsIgnoreCase(recommendSearchHost)) {
            /*查找推荐人*/
            AppRouter.openSearchHost();
        } else if (data.getHost().equalsIgnoreCase(dynamicDetailHost)) {
            /*查看动态详情*/
            String dynamicId = data.getQueryParameter("dynamicId");
            // Without a dynamicId nothing opens and the method still returns false.
            if (!TextUtils.isEmpty(dynamicId)) {
                AppRouter.openDynamicDetail(dynamicId);
            }
        } else if (data.getHost().equalsIgnoreCase(encounterHost)) {
            /*首页遇见*/
            int[] indexs = parseIndexes(data);
            // For this host parseIndexes always yields {0, 0}, so the main tab at index 0 opens
            // with sub-index 0.
            AppRouter.openMainTab(indexs[0], indexs[1]);
        } else if (data.getHost().equalsIgnoreCase(foundSubPageHost)) {
            /*发现页及其子页面打开*/

            int[] indexs = parseIndexes(data);
            // Example: openFoundSubPage?subPageIndex=2 gives {1, 2} and opens main tab 1, sub-page
            // 2; a missing or non-numeric value gives {1, 0}.
            AppRouter.openMainTab(indexs[0], indexs[1]);
        } else if (data.getHost().equalsIgnoreCase(liveListSubPageHost)) {
            /*首页直播页面及其子页面打开*/
            int[] indexs = parseIndexes(data);
            // Same parsing as the found page, but main index 2: openLiveListSubPage?subPageIndex=1
            // opens main tab 2, sub-page 1.
            AppRouter.openMainTab(indexs[0], indexs[1]);
        }else if (data.getHost().equalsIgnoreCase(friendSearchHost)){
            /*发现页搜索*/
            AppRouter.openSearchHost();
        }else if (data.getHost().equalsIgnoreCase(personCenterHost)){
            /*个人中心*/
            AppRouter.openPersonalCenter(UserSessionManager.getInstance().getUserId());
        }else if(data.getHost().equalsIgnoreCase(detailCountryHost)){
            /*进入单国家*/
            String chooseTextFromUri = data.getQueryParameter("title");
            String countryCode = data.getQueryParameter("countryID");
            // Both title and countryID are required; if either is missing or empty the
            // single-country list is not opened.
            if(!TextUtils.isEmpty(chooseTextFromUri) && !TextUtils.isEmpty(countryCode)){
                AppRouter.openSingleCountryHostList(chooseTextFromUri, countryCode);
            }
        }else if(data.getHost().equalsIgnoreCase(liveCountryHost)){
            /*进入多国家列表*/
            AppRouter.openMultiCountryHostList();
        }else if(data.getHost().equalsIgnoreCase(leaderboardHost)){
            /*进入排行榜*/
            AppRouter.openRankList();
        }else if(data.getHost().equalsIgnoreCase(myInComingHost)){
            /*进入我的直播*/
            AppRouter.openMyLive();
        }else if(data.getHost().equalsIgnoreCase(myBillHost)){
            /*进入我的账单*/
            AppRouter.openMyBill();
        }else if(data.getHost().equalsIgnoreCase(visitorHost)){
            /*进入最近到访*/
            AppRouter.openVisitorFollowFans("visitor");
        }else if(data.getHost().equalsIgnoreCase(followViewHost)){
            /*进入关注列表*/
            AppRouter.openVisitorFollowFans("follow");
        }else if(data.getHost().equalsIgnoreCase(fansViewHost)){
            /*进入粉丝列表*/
            AppRouter.openVisitorFollowFans("fans");
        }else if(data.getHost().equalsIgnoreCase(systemMsgViewHost)){
            /*系统通知*/
            AppRouter.openSystemMessage();
        }else if(data.getHost().equalsIgnoreCase(messageHost)){
            /*首页消息*/
            AppRouter.openMainTab(3,0);
        } else if (data.getHost().equalsIgnoreCase(phoneNumberBindHost)) {
            /*手机号绑定*/
            AppRouter.openBindingPhone();
        } else if (data.getHost().equalsIgnoreCase(thirdPartyPayHost)) {
            /*三方支付*/
            AppRouter.openPay3rdPay();
        } else if (data.getHost().equalsIgnoreCase(videoCallHost)) {
            /*视频呼叫*/
            String uid = data.getQueryParameter("uid");
            String nick = data.getQueryParameter("nick");
            String avatar = data.getQueryParameter("avatar");
            String freeTime = data.getQueryParameter("freetime");
            // The video call screen opens only when all four parameters uid, nick, avatar and
            // freetime are non-empty.
            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(nick) && !TextUtils.isEmpty(avatar) && !TextUtils.isEmpty(freeTime)) {
                // freetime is converted with UidUtil.toInt, and an empty string and false are
                // passed as the fourth and fifth arguments.
                AppRouter.openVideoReceive(uid,nick,avatar,"",false,UidUtil.toInt(freeTime));
            }
        } else if (data.getHost().equalsIgnoreCase(voiceCallHost)) {
            /*语音呼叫*/
            String uid = data.getQueryParameter("uid");
            String nick = data.getQueryParameter("nick");
            String avatar = data.getQueryParameter("avatar");
            String freeTime = data.getQueryParameter("freetime");
            // Same four-parameter requirement as the video call branch, leading to the voice
            // receive screen.
            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(nick) && !TextUtils.isEmpty(avatar) && !TextUtils.isEmpty(freeTime)) {
                AppRouter.openVoiceReceive(uid,nick,avatar,"",false,UidUtil.toInt(freeTime));
            }
        }

        // Reached by every host not returning earlier, including unknown hosts and hosts whose
        // required parameters were missing.
        return false;
    }

    /*对于支持的host返回 <mainIndex,subIndex>,未匹配则都为-1,子页面索引解析失败则为0*/
    public static int[] parseIndexes(Uri data) {
        // {-1, -1} is the result for a null URI, a null host, or any host other than the three tab
        // hosts.
        int[] indexes = new int[]{-1, -1};
        // Guards the equalsIgnoreCase calls below, since this public method can be called directly
        // with a URI that has no host.
        if (data == null || data.getHost() == null) {
            return indexes;
        }
        if (data.getHost().equalsIgnoreCase(encounterHost)) {
            indexes[0] = 0;
            indexes[1] = 0;
        } else if (data.getHost().equalsIgnoreCase(foundSubPageHost)) {
            indexes[0] = 1;
            try {
                // Integer.valueOf throws NumberFormatException both for a missing parameter (null)
                // and for text such as "abc"; either case falls to 0. Any parsed integer, negative
                // ones included, is returned as is.
                indexes[1] = Integer.valueOf(data.getQueryParameter("subPageIndex"));
            } catch (Exception e) {
                indexes[1] = 0;
            }
        } else if (data.getHost().equalsIgnoreCase(liveListSubPageHost)) {
            indexes[0] = 2;
            try {
                // Identical parsing to the found-page branch; only the main index differs.
                indexes[1] = Integer.valueOf(data.getQueryParameter("subPageIndex"));
            } catch (Exception e) {
                indexes[1] = 0;
            }
        }
        // The caller receives a two-element array: index 0 is the main tab and index 1 is the
        // sub-page.
        return indexes;
    }
}
