package com.quadario.storage;

/***
 * key枚举
 */
public enum StorageKey {
    /**
     * Stored values are keyed by name(), so renaming a constant orphans its saved data. A key read
     * through getX also needs a default of that type in DefaultValues.
     */
    LANGUAGE/*语言版本*/,
    BL_USERINFO, //用户信息
    BL_MYINFO,  //个人信息
    BEAUTY_RED/*美颜设置 红色*/,
    BEAUTY_WHITE/*美颜设置 白色*/,
    BEAUTY_SMOOTH/*美颜设置 磨皮*/,
    FILTER_POSITION/*美颜设置 滤镜*/,
    STREAM_WIDTH/*推流宽*/,
    STREAM_HEIGHT/*推流高*/,
    STREAM_BITRATE/*推流码率*/,
    STREAM_FPS/*推流帧率*/,
    SEARCH_HISTORY,/*搜索历史*/

    MARK_INSTALL_FIRST,/*首次安装*/
    KEY_DAY_TIME,/*直播天数*/
    PUSH_TOKEN,/*推送号*/
    USERINFOPAGE_3RD_REGISTER,
    MEETPAGE, /*本地认识激活状态*/
    THIRDID,/*三方注册ID*/
    SHARE_VK_FIRST,//第三方分享的第一次的标记
    LASTTIMEISLOGINED,
    NAVISERVER, //API网关地址
    FILESERVER, //文件网关地址
    MARK_GETBACK_FLAG,/*任务的领金币标记*/
    MARK_SUPERLOVE_FLAG,
    MARK_ENCOUNTER_SWITCH_PIC_FLAG,/*全网推约会切换图片标记*/
    CENTER_TIPS, /*个人资料完成度进入提示*/
    VIDEO_DYNAMIC_TIP,
    VIDEO_QUALITY/*视频清晰度*/,
    LIVE_TRANSLATE_TIP,/*直播间翻译需要的引导*/
    LIVE_MSG_TRANSLATE_TIP,/*直播间消息翻译*/
    SAY_HELLO_GUIDE,//全网推首次打招呼引导
    MARK_HOST_GUIDE_INVITATION, /*主播私信更多设置邀请指南*/
    MARK_HOST_MORE_SET, //主播直播间间更多按钮设置 开播回来后再次显示
    MARK_PARTY_MEMBER_GUIDE,//派对成员指南
    MARK_PARTY_APPLY_GUIDE,//派对申请列表指南
    START_STREAM_GUIDE,//开播须知
    START_STREAM_TYPE,//开启推流类型 视频还是语音
    FORCE_OPEN_3RD_PAY,//强制用浏览器支付开关
    NEW_TASK_LIVING,//新任务timekey
}
