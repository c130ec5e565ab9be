package com.quadario.chatlive.biz2.login.api;

import c.b.f;

import com.quadario.chatlive.biz2.model.login.LogoutModel;

/**
 * 用户退出登录接口
 */

public interface LogoutApi {
    /**
     * 退出登录接口
     */
    @f(a = "/user/logout/?")
    c.b_2<LogoutModel> logout();
}
