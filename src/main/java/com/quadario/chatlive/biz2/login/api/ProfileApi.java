package com.quadario.chatlive.biz2.login.api;

import c.b.c_2;
import c.b.e_2;
import c.b.o;
import c.b.u;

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
    @e_2
    @o(a = "/api/mobile/oss/path")
    c.b_2<LoginOSSConfModel> fetchOssPath(@u Map<String, String> params);

    /**
     * 上传用户个人信息
     *
     * @param avatar      头像地址
     * @param nickName    昵称
     * @param gender      性别
     * @param birthday    生日
     * @return 上传接口返回数据
     */
    @e_2
    @o(a = "/profile/infofill/?")
    c.b_2<BaseLoginModel<Boolean>> fillProfile(@c_2(a = "avatar") String avatar,
                                               @c_2(a = "nick") String nickName,
                                               @c_2(a = "gender") String gender,
                                               @c_2(a = "birthday") String birthday);

}
