package com.quadario.chatlive.biz2.login.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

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
    @FormUrlEncoded
    @POST("other/accesstoken/")
    retrofit2.Call<LoginCheckAuthModel> thirdPartyAuth(@Field("type") String authType,
                                              @Field("code") String authCode,
                                              @Field("access_token") String accessToken,
                                              @Field("openid") String openID);
}
