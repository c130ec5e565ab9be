package com.quadario.chatlive.biz2.login.api;

import retrofit2.http.GET;

import com.quadario.chatlive.biz2.model.login.LoginAeskeyModel;

/**
 * 获取登录AES秘钥网络接口定义
 */
public interface AeskeyApi {

    /**
     * 获取登录AES秘钥网络接口声明
     */
    @GET("/common/aeskey/?")
    retrofit2.Call<LoginAeskeyModel> fetchAeskey();

}
