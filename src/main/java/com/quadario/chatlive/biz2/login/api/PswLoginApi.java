package com.quadario.chatlive.biz2.login.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.quadario.chatlive.biz2.model.login.LoginPswModel;
import com.quadario.chatlive.biz2.model.login.LoginPswResetModel;

/**
 * 密码登录接口
 */

public interface PswLoginApi {
    /**
     * 重置密码
     *
     * @param pwd     密码
     * @param aeskey  密码AES加密的Key
     * @return 重置密码结果
     */
    @FormUrlEncoded
    @POST("/forget/resetpwd/?")
    retrofit2.Call<LoginPswResetModel> resetPassword(@Field("pwd") String pwd, @Field("aeskey") String aeskey);

    /**
     * 注册
     *
     * @param pwd  密码
     * @param aeskey 密码加密的秘钥
     * @return 注册接口返回消息
     */
    @FormUrlEncoded
    @POST("/user/reg/?")
    retrofit2.Call<LoginPswResetModel> register(@Field("pwd") String pwd, @Field("aeskey") String aeskey);

    /**
     * 使用短信验证码进行登录
     *
     * @param region  地区号
     * @param phone   手机号
     * @param smsCode 短信验证码
     * @return 登录接口返回数据
     */
    @FormUrlEncoded
    @POST("/user/login/?")
    retrofit2.Call<LoginPswModel> loginBySms(@Field("regionid") String region, @Field("phone") String phone, @Field("smscode") String smsCode);

    /**
     * 使用密码登录
     *
     * @param region  地区号
     * @param phone   手机号
     * @param pwd     密码（使用AES进行加密后的密码）
     * @param aesKey  AES秘钥
     * @return 登录返回数据
     */
    @FormUrlEncoded
    @POST("/user/login/?")
    retrofit2.Call<LoginPswModel> loginByPassword(@Field("regionid") String region, @Field("phone") String phone, @Field("pwd") String pwd, @Field("aeskey") String aesKey);

}
