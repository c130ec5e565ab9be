package com.quadario.chatlive.biz2.myinfo;

import retrofit2.http.GET;
import retrofit2.http.Query;

import com.quadario.chatlive.biz2.model.myinfo.MyInfoBalanceModel;
import com.quadario.chatlive.biz2.model.myinfo.MyInfoDetailModel;

/**
 * 获取我的界面用户数据的网络接口定义
 */

public interface MyInfoDetailApi {
    /**
     * 获取我的界面用户明细信息
     *
     * @param extra detail
     * @return 用户明细信息
     */
    @GET("/user/myinfo")
    retrofit2.Call<MyInfoDetailModel> fetchDetail(@Query("extra") String extra);

    /**
     * 单独获取用户余额信息的接口
     *
     * @param extra balance(获取用户余额)
     * @return 用户余额信息Model
     */
    @GET("/user/myinfo")
    retrofit2.Call<MyInfoBalanceModel> fetchBalance(@Query("extra") String extra);
}
