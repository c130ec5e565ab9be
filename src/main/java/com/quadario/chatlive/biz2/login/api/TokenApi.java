package com.quadario.chatlive.biz2.login.api;

import c.b.f;

import com.quadario.chatlive.biz2.model.login.LoginTokenModel;

/**
 * 获取Token接口定义
 */

public interface TokenApi {
    /**
     * 获取Token信息接口
     */
    @f(a = "/common/token/?")
    c.b_2<LoginTokenModel> fetchToken();

}
