package com.quadario.chatlive.biz2.login.api;

import retrofit2.http.GET;

import com.quadario.chatlive.biz2.model.login.LoginTokenModel;

/**
 * 获取Token接口定义
 */

public interface TokenApi {
    /**
     * 获取Token信息接口
     */
    @GET("/common/token/?")
    retrofit2.Call<LoginTokenModel> fetchToken();

}
