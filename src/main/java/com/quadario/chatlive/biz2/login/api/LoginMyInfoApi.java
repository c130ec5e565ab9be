package com.quadario.chatlive.biz2.login.api;

import retrofit2.http.GET;

import com.quadario.chatlive.biz2.model.login.LoginPswModel;

/**
 * 用户登录成功之后，获取用户信息接口
 */

public interface LoginMyInfoApi {
    /**
     * 获取用户信息
     * @return 用户信息
     */
    @GET("/user/myinfo")
    retrofit2.Call<LoginPswModel> fetchMyInfo();

}
