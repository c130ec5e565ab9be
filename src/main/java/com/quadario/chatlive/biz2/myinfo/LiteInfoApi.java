package com.quadario.chatlive.biz2.myinfo;

import retrofit2.http.GET;
import retrofit2.http.Query;

import com.quadario.chatlive.biz2.model.myinfo.LiteInfoModel;

/**
 * 获取用户基础信息接口
 */
public interface LiteInfoApi {

    /**
     * 获取用户基础信息
     *
     * @param uid 用户uid
     * @return 用户基础信息Model
     */
    @GET("/user/liteinfo")
    retrofit2.Call<LiteInfoModel> fetchLiteInfo(@Query("uid") String uid);
}
