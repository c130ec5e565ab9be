package com.quadario.chatlive.biz2.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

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
    @GET("/anchor/baseinfo")
    retrofit2.Call<StreamHostMode> getAnchorInfo();

    /**
     * 主播下播
     */
    @GET("/anchor/endlive")
    retrofit2.Call<EndStreamModel> endLive(@Query("starttime") long startTime);

    /**
     * 主播获取监听列表
     */
    @GET("/room/users")
    retrofit2.Call<StreamOnlineModel> getRoomUsers(
            @Query("hostid") String hostidNew
    );

    /**
     * 获取主播房间信息
     */
    @GET("/room/baseinfo")
    retrofit2.Call<RoomInfoModel> getRoomInfo(@Query("hostid") String hostid, @Query("usertype") String usertype);

    /**
     * 用户发送消息接口
     */
    @FormUrlEncoded
    @POST("/message/send")
    retrofit2.Call<BaseResponse> sendMessage(
            @Field("msg") String msg,
            @Field("hostid") String hostid,
            @Field("translang") String translang
    );

    /**
     * 贡献榜排行榜数据获取
     */
    @GET("/rank/devote")
    retrofit2.Call<RankModel> getDevoteRank(
            @Query("ranktype") String isAnchor,
            @Query("data") String rankType,
            @Query("hostid") String hostid,
            @Query("pageno") int pageNo,
            @Query("pagenum") int pagenum
    );

    /**
     * 发送飘屏
     */
    @FormUrlEncoded
    @POST("/message/sendfloat")
    retrofit2.Call<BaseResponse> sendFloatMessage(@Field("msg") String msg,
                                                 @Field("fid") String fid,
                                                 @Field("hostid") String hostid,
                                                 @Field("translang") String translang);

    /**
     * 主播开播接口
     */
    @FormUrlEncoded
    @POST("/anchor/startlive")
    retrofit2.Call<StartStreamModel> startLive(
            @Field("ctcode") String ctcode,
            @Field("country") String country,
            @Field("place") String place,
            @Field("title") String title,
            @Field("photo") String photo,
            @Field("lvtype") String lvtype);

    /**
     * 获取主播所在地
     */
    @GET("/common/getposition")
    retrofit2.Call<StreamHostCityModel> getHostCity();

    /**
     * 发送用户公告
     */
    @FormUrlEncoded
    @POST("/anchor/sendnotice")
    retrofit2.Call<BaseResponse> sendNotice(@Field("sysmsg") String sysmsg);

    /**
     * 直播间内获取后台推送消息
     */
    @GET("/common/systemmsg")
    retrofit2.Call<RoomSystemMsgModel> getSystemMessages(@Query("hostid") String hostid,@Query("usertype") String usertype);

    /**
     * 活动接口
     */
    @GET("/room/tempact")
    retrofit2.Call<PkEnterRoomInfo> getTempActivity(@Query("hostid") String hostid,@Query("model") String model,@Query("brand") String brand);

    /**
     * 获取飘屏文案列表
     */
    @GET("/message/floatmsglist")
    retrofit2.Call<FloatMsgListBean> getFloatMessageList();

    /**
     * 获取主播信息接口
     */
    @GET("/room/baseuserinfo")
    retrofit2.Call<RoomUserInfo> getUserInfo(@Query("hostid") String hostId);

    /**
     * 观看直播间
     */
    @GET("/room/watch")
    retrofit2.Call<BaseResponse> watchRoom(@Query("hostid") String hostId,@Query("time") String time);

    /**
     * 主播切回开关
     */
    @FormUrlEncoded
    @POST("/anchor/switchback")
    retrofit2.Call<BaseResponse> switchBack(@Field("switch") String s);

    /**
     * 获取主播pk排行榜前三名
     */
    @GET("/pk/rankinfo")
    retrofit2.Call<PkRankListTop3Bean> getPkRankTop3(@Query("channelid") String channelid);

    /**
     * 获取飘屏弹幕数量
     */
    @GET("/message/floatmsgnum")
    retrofit2.Call<FloatMsgNumModel> getFloatMessageNum(@Query("fid") String fid);

}
