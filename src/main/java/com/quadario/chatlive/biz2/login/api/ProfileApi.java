package com.quadario.chatlive.biz2.login.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import com.quadario.chatlive.biz2.model.login.BaseLoginModel;
import com.quadario.chatlive.biz2.model.login.LoginOSSConfModel;

import java.util.Map;

/**
 * 个人信息接口
 */

public interface ProfileApi {
    /**
     * 获取OSS上传配置地址
     *
     * @param params 查询参数
     */
    @POST("/api/mobile/oss/path")
    retrofit2.Call<LoginOSSConfModel> fetchOssPath(@QueryMap Map<String, String> params);

    /**
     * 上传用户个人信息
     *
     * @param avatar      头像地址
     * @param nickName    昵称
     * @param gender      性别
     * @param birthday    生日
     * @return 上传接口返回数据
     */
    @FormUrlEncoded
    @POST("/profile/infofill/?")
    retrofit2.Call<BaseLoginModel<Boolean>> fillProfile(@Field("avatar") String avatar,
                                               @Field("nick") String nickName,
                                               @Field("gender") String gender,
                                               @Field("birthday") String birthday);

}
