package com.quadario.chatlive.biz2.login.api;

import c.b.c_2;
import c.b.e_2;
import c.b.o;

import com.quadario.chatlive.biz2.model.login.LoginCheckPhoneModel;

/**
 * 检查手机号是否已注册
 */
public interface CheckPhoneApi {

    /**
     * 检查当前手机号是否已经注册
     *
     * @param region 地区号
     * @param phone  手机号
     * @return 手机号信息
     */
    @e_2
    @o(a = "/common/checkphone/?")
    c.b_2<LoginCheckPhoneModel> checkPhone(@c_2(a = "regionid") String region, @c_2(a = "phone") String phone);

}
