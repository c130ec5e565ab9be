package com.quadario.chatlive.biz2.guard;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import com.quadario.chatlive.biz2.model.guard.GuardInfoModel;
import com.quadario.chatlive.biz2.model.guard.GuardListModel;
import com.quadario.chatlive.biz2.model.guard.GuardStarModel;
import com.quadario.chatlive.biz2.model.guard.OpenGuardModel;
import com.quadario.chatlive.biz2.model.guard.OpenGuardPriceListModel;

/**
 * 守护接口
 */
public interface GuardApi {

    /**
     * 获取开通守护价格列表
     */
    @GET("/guard/buyitems")
    Call<OpenGuardPriceListModel> getBuyItems(@Query("hostid") String hostId);

    /**
     * 开通守护
     */
    @FormUrlEncoded
    @POST("/guard/buy")
    Call<OpenGuardModel> buyGuard(@Field("hostid") String hostid, @Field("roomid") String roomid, @Field("timenum") int timenum, @Field("timetype") String timetype);

    /**
     * 获取当前主播守护之星
     */
    @GET("/guard/info")
    Call<GuardStarModel> getGuardStar(@Query("hostid") String hostId);

    /**
     * 获取守护列表
     */
    @GET("/guard/list")
    Call<GuardListModel> getGuardList(@Query("hostid") String hostId, @Query("pageno") int pageNo, @Query("pagenum") int pageNum);

    /**
     * 获取自己的守护信息
     */
    @GET("/guard/myinfo")
    Call<GuardInfoModel> getGuardInfo(@Query("hostid") String hostId);
}
