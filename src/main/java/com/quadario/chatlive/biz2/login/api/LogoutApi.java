package com.quadario.chatlive.biz2.login.api;

import retrofit2.http.GET;

import com.quadario.chatlive.biz2.model.login.LogoutModel;

/**
 * 用户退出登录接口
 */

public interface LogoutApi {
    /**
     * 退出登录接口
     */
    @GET("/user/logout/?")
    retrofit2.Call<LogoutModel> logout();
}
