package com.quadario.chatlive.biz2.login.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.quadario.chatlive.biz2.model.login.LoginCheckPhoneModel;

/**
 * 检查手机号是否已注册
 */
public interface CheckPhoneApi {

    /**
     * 检查当前手机号是否已经注册
     *
     * @param region 地区号
     * @param phone  手机号
     * @return 手机号信息
     */
    @FormUrlEncoded
    @POST("/common/checkphone/?")
    retrofit2.Call<LoginCheckPhoneModel> checkPhone(@Field("regionid") String region, @Field("phone") String phone);

}
