package com.quadario.chatlive.biz2.login.api;

import c.b.c_2;
import c.b.e_2;
import c.b.o;

import com.quadario.chatlive.biz2.model.login.LoginCheckAuthModel;

/**
 * 第三方授权登录接口
 */

public interface ThirdAuthApi {

    /**
     * 第三方应用授权
     *
     * @param authType     授权类型
     * @param authCode     授权code
     * @param accessToken  授权token
     * @param openID       授权对应的openID
     */
    @e_2
    @o(a = "other/accesstoken/")
    c.b_2<LoginCheckAuthModel> thirdPartyAuth(@c_2(a = "type") String authType,
                                              @c_2(a = "code") String authCode,
                                              @c_2(a = "access_token") String accessToken,
                                              @c_2(a = "openid") String openID);
}
