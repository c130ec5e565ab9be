package com.quadario.chatlive.biz2.login.api;

import c.b.f;

import com.quadario.chatlive.biz2.model.login.LoginAeskeyModel;

/**
 * 获取登录AES秘钥网络接口定义
 */
public interface AeskeyApi {

    /**
     * 获取登录AES秘钥网络接口声明
     */
    @f(a = "/common/aeskey/?")
    c.b_2<LoginAeskeyModel> fetchAeskey();

}
