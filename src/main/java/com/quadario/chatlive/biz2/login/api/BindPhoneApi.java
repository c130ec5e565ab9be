package com.quadario.chatlive.biz2.login.api;

import c.b.c_2;
import c.b.e_2;
import c.b.o;

import com.quadario.chatlive.biz2.model.login.LoginBindPhoneModel;
import com.quadario.chatlive.biz2.model.login.LoginCheckPhoneModel;

/**
 * 登录，绑定手机号接口
 */
public interface BindPhoneApi {

    /**
     * 绑定手机号
     *
     * @param region    地区号
     * @param phone     手机号
     * @param smsCode   短信验证码
     * @param checkInfo checkinfo参数
     * @return 绑定手机结果
     */
    @e_2
    @o(a = "/other/bindphone/?checkinfo=1")
    c.b_2<LoginBindPhoneModel> bindPhone(@c_2(a = "regionid") String region, @c_2(a = "phone") String phone,
                                         @c_2(a = "smscode") String smsCode, @c_2(a = "checkinfo") String checkInfo);

    /**
     * 绑定新的手机号
     *
     * @param region  地区号
     * @param phone   手机号
     * @param smsCode 短信验证码
     * @return 绑定手机结果
     */
    @e_2
    @o(a = "/change/change/?")
    c.b_2<LoginCheckPhoneModel> changePhone(@c_2(a = "regionid") String region, @c_2(a = "phone") String phone,
                                            @c_2(a = "smscode") String smsCode);
}
