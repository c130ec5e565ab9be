package com.quadario.chatlive.biz2.api;

import c.b.c_2;
import c.b.e_2;
import c.b.f;
import c.b.o;
import c.b.t;

import com.quadario.chatlive.biz2.model.im.RoomUserInfo;
import com.quadario.chatlive.biz2.model.im.pk.PkEnterRoomInfo;
import com.quadario.chatlive.biz2.model.im.pk.PkRankListTop3Bean;
import com.quadario.chatlive.biz2.model.stream.EndStreamModel;
import com.quadario.chatlive.biz2.model.stream.FloatMsgListBean;
import com.quadario.chatlive.biz2.model.stream.FloatMsgNumModel;
import com.quadario.chatlive.biz2.model.stream.RankModel;
import com.quadario.chatlive.biz2.model.stream.RoomInfoModel;
import com.quadario.chatlive.biz2.model.stream.RoomSystemMsgModel;
import com.quadario.chatlive.biz2.model.stream.StartStreamModel;
import com.quadario.chatlive.biz2.model.stream.StreamHostCityModel;
import com.quadario.chatlive.biz2.model.stream.StreamHostMode;
import com.quadario.chatlive.biz2.model.stream.StreamOnlineModel;
import com.quadario.chatlive.net2.BaseResponse;

/**
 * 直播间api接口
 */
public interface LiveRoomApi {

    /**
     * 获取主播信息
     */
    @f(a = "/anchor/baseinfo")
    c.b_2<StreamHostMode> getAnchorInfo();

    /**
     * 主播下播
     */
    @f(a = "/anchor/endlive")
    c.b_2<EndStreamModel> endLive(@t(a = "starttime") long startTime);

    /**
     * 主播获取监听列表
     */
    @f(a = "/room/users")
    c.b_2<StreamOnlineModel> getRoomUsers(
            @t(a = "hostid") String hostidNew
    );

    /**
     * 获取主播房间信息
     */
    @f(a = "/room/baseinfo")
    c.b_2<RoomInfoModel> getRoomInfo(@t(a = "hostid") String hostid, @t(a = "usertype") String usertype);

    /**
     * 用户发送消息接口
     */
    @e_2
    @o(a = "/message/send")
    c.b_2<BaseResponse> sendMessage(
            @c_2(a = "msg") String msg,
            @c_2(a = "hostid") String hostid,
            @c_2(a = "translang") String translang
    );

    /**
     * 贡献榜排行榜数据获取
     */
    @f(a = "/rank/devote")
    c.b_2<RankModel> getDevoteRank(
            @t(a = "ranktype") String isAnchor,
            @t(a = "data") String rankType,
            @t(a = "hostid") String hostid,
            @t(a = "pageno") int pageNo,
            @t(a = "pagenum") int pagenum
    );

    /**
     * 发送飘屏
     */
    @e_2
    @o(a = "/message/sendfloat")
    c.b_2<BaseResponse> sendFloatMessage(@c_2(a = "msg") String msg,
                                                 @c_2(a = "fid") String fid,
                                                 @c_2(a = "hostid") String hostid,
                                                 @c_2(a = "translang") String translang);

    /**
     * 主播开播接口
     */
    @e_2
    @o(a = "/anchor/startlive")
    c.b_2<StartStreamModel> startLive(
            @c_2(a = "ctcode") String ctcode,
            @c_2(a = "country") String country,
            @c_2(a = "place") String place,
            @c_2(a = "title") String title,
            @c_2(a = "photo") String photo,
            @c_2(a = "lvtype") String lvtype);

    /**
     * 获取主播所在地
     */
    @f(a = "/common/getposition")
    c.b_2<StreamHostCityModel> getHostCity();

    /**
     * 发送用户公告
     */
    @e_2
    @o(a = "/anchor/sendnotice")
    c.b_2<BaseResponse> sendNotice(@c_2(a = "sysmsg") String sysmsg);

    /**
     * 直播间内获取后台推送消息
     */
    @f(a = "/common/systemmsg")
    c.b_2<RoomSystemMsgModel> getSystemMessages(@t(a = "hostid") String hostid,@t(a = "usertype") String usertype);

    /**
     * 活动接口
     */
    @f(a = "/room/tempact")
    c.b_2<PkEnterRoomInfo> getTempActivity(@t(a = "hostid") String hostid,@t(a = "model") String model,@t(a = "brand") String brand);

    /**
     * 获取飘屏文案列表
     */
    @f(a = "/message/floatmsglist")
    c.b_2<FloatMsgListBean> getFloatMessageList();

    /**
     * 获取主播信息接口
     */
    @f(a = "/room/baseuserinfo")
    c.b_2<RoomUserInfo> getUserInfo(@t(a = "hostid") String hostId);

    /**
     * 观看直播间
     */
    @f(a = "/room/watch")
    c.b_2<BaseResponse> watchRoom(@t(a = "hostid") String hostId,@t(a = "time") String time);

    /**
     * 主播切回开关
     */
    @e_2
    @o(a = "/anchor/switchback")
    c.b_2<BaseResponse> switchBack(@c_2(a = "switch") String s);

    /**
     * 获取主播pk排行榜前三名
     */
    @f(a = "/pk/rankinfo")
    c.b_2<PkRankListTop3Bean> getPkRankTop3(@t(a = "channelid") String channelid);

    /**
     * 获取飘屏弹幕数量
     */
    @f(a = "/message/floatmsgnum")
    c.b_2<FloatMsgNumModel> getFloatMessageNum(@t(a = "fid") String fid);

}
