package com.quadario.chatlive.biz2.login.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.quadario.chatlive.biz2.model.login.LoginBindPhoneModel;
import com.quadario.chatlive.biz2.model.login.LoginCheckPhoneModel;

/**
 * 登录，绑定手机号接口
 */
public interface BindPhoneApi {

    /**
     * 绑定手机号
     *
     * @param region    地区号
     * @param phone     手机号
     * @param smsCode   短信验证码
     * @param checkInfo checkinfo参数
     * @return 绑定手机结果
     */
    @FormUrlEncoded
    @POST("/other/bindphone/?checkinfo=1")
    retrofit2.Call<LoginBindPhoneModel> bindPhone(@Field("regionid") String region, @Field("phone") String phone,
                                         @Field("smscode") String smsCode, @Field("checkinfo") String checkInfo);

    /**
     * 绑定新的手机号
     *
     * @param region  地区号
     * @param phone   手机号
     * @param smsCode 短信验证码
     * @return 绑定手机结果
     */
    @FormUrlEncoded
    @POST("/change/change/?")
    retrofit2.Call<LoginCheckPhoneModel> changePhone(@Field("regionid") String region, @Field("phone") String phone,
                                            @Field("smscode") String smsCode);
}
