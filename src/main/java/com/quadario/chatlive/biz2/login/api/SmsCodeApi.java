package com.quadario.chatlive.biz2.login.api;

import c.b.c_2;
import c.b.e_2;
import c.b.o;

import com.quadario.chatlive.biz2.model.login.LoginSmsCodeModel;

/**
 * 短信验证码接口定义
 */

public interface SmsCodeApi {
    /**
     * 获取验证码
     *
     * @param region       地区号
     * @param phone        手机号
     * @param verifyCodeTp 验证码类型
     * @return 验证码返回消息
     */
    @e_2
    @o(a = "/common/sendsms/?")
    c.b_2<LoginSmsCodeModel> sendSmsCode(@c_2(a = "regionid") String region, @c_2(a = "phone") String phone, @c_2(a = "type") String verifyCodeTp);

    /**
     * 获取原手机号的验证码
     *
     * @return 获取老手机号验证码返回数据
     */
    @o(a = "/change/sendold/?")
    c.b_2<LoginSmsCodeModel> sendOldSmsCode();

    /**
     * 验证原手机号短信验证码是否正确
     *
     * @param smsCode 短信验证码
     * @return 验证验证码返回数据
     */
    @e_2
    @o(a = "/change/checksms/?")
    c.b_2<LoginSmsCodeModel> checkChangeSms(@c_2(a = "smscode") String smsCode);

    /**
     * 验证忘记密码的验证码是否正确
     *
     * @param region  地区号
     * @param phone   手机号
     * @param smsCode 短信验证码
     * @return 验证验证码返回数据
     */
    @e_2
    @o(a = "/forget/checksms/?")
    c.b_2<LoginSmsCodeModel> checkForgetSms(@c_2(a = "regionid") String region, @c_2(a = "phone") String phone, @c_2(a = "smscode") String smsCode);

    /**
     * 验证注册的验证码是否正确
     *
     * @param region  地区号
     * @param phone   手机号
     * @param smsCode 短信验证码
     * @return 验证验证码返回数据
     */
    @e_2
    @o(a = "/user/checkregsms/?")
    c.b_2<LoginSmsCodeModel> checkRegSms(@c_2(a = "regionid") String region, @c_2(a = "phone") String phone, @c_2(a = "smscode") String smsCode);

}
