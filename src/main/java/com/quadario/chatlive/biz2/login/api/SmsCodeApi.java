package com.quadario.chatlive.biz2.login.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.quadario.chatlive.biz2.model.login.LoginSmsCodeModel;

/**
 * 短信验证码接口定义
 */

public interface SmsCodeApi {
    /**
     * 获取验证码
     *
     * @param region       地区号
     * @param phone        手机号
     * @param verifyCodeTp 验证码类型
     * @return 验证码返回消息
     */
    @FormUrlEncoded
    @POST("/common/sendsms/?")
    retrofit2.Call<LoginSmsCodeModel> sendSmsCode(@Field("regionid") String region, @Field("phone") String phone, @Field("type") String verifyCodeTp);

    /**
     * 获取原手机号的验证码
     *
     * @return 获取老手机号验证码返回数据
     */
    @POST("/change/sendold/?")
    retrofit2.Call<LoginSmsCodeModel> sendOldSmsCode();

    /**
     * 验证原手机号短信验证码是否正确
     *
     * @param smsCode 短信验证码
     * @return 验证验证码返回数据
     */
    @FormUrlEncoded
    @POST("/change/checksms/?")
    retrofit2.Call<LoginSmsCodeModel> checkChangeSms(@Field("smscode") String smsCode);

    /**
     * 验证忘记密码的验证码是否正确
     *
     * @param region  地区号
     * @param phone   手机号
     * @param smsCode 短信验证码
     * @return 验证验证码返回数据
     */
    @FormUrlEncoded
    @POST("/forget/checksms/?")
    retrofit2.Call<LoginSmsCodeModel> checkForgetSms(@Field("regionid") String region, @Field("phone") String phone, @Field("smscode") String smsCode);

    /**
     * 验证注册的验证码是否正确
     *
     * @param region  地区号
     * @param phone   手机号
     * @param smsCode 短信验证码
     * @return 验证验证码返回数据
     */
    @FormUrlEncoded
    @POST("/user/checkregsms/?")
    retrofit2.Call<LoginSmsCodeModel> checkRegSms(@Field("regionid") String region, @Field("phone") String phone, @Field("smscode") String smsCode);

}
