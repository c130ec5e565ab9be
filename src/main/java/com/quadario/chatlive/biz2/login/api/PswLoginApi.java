package com.quadario.chatlive.biz2.login.api;

import c.b.c_2;
import c.b.e_2;
import c.b.o;

import com.quadario.chatlive.biz2.model.login.LoginPswModel;
import com.quadario.chatlive.biz2.model.login.LoginPswResetModel;

/**
 * 密码登录接口
 */

public interface PswLoginApi {
    /**
     * 重置密码
     *
     * @param pwd     密码
     * @param aeskey  密码AES加密的Key
     * @return 重置密码结果
     */
    @e_2
    @o(a = "/forget/resetpwd/?")
    c.b_2<LoginPswResetModel> resetPassword(@c_2(a = "pwd") String pwd, @c_2(a = "aeskey") String aeskey);

    /**
     * 注册
     *
     * @param pwd  密码
     * @param aeskey 密码加密的秘钥
     * @return 注册接口返回消息
     */
    @e_2
    @o(a = "/user/reg/?")
    c.b_2<LoginPswResetModel> register(@c_2(a = "pwd") String pwd, @c_2(a = "aeskey") String aeskey);

    /**
     * 使用短信验证码进行登录
     *
     * @param region  地区号
     * @param phone   手机号
     * @param smsCode 短信验证码
     * @return 登录接口返回数据
     */
    @e_2
    @o(a = "/user/login/?")
    c.b_2<LoginPswModel> loginBySms(@c_2(a = "regionid") String region, @c_2(a = "phone") String phone, @c_2(a = "smscode") String smsCode);

    /**
     * 使用密码登录
     *
     * @param region  地区号
     * @param phone   手机号
     * @param pwd     密码（使用AES进行加密后的密码）
     * @param aesKey  AES秘钥
     * @return 登录返回数据
     */
    @e_2
    @o(a = "/user/login/?")
    c.b_2<LoginPswModel> loginByPassword(@c_2(a = "regionid") String region, @c_2(a = "phone") String phone, @c_2(a = "pwd") String pwd, @c_2(a = "aeskey") String aesKey);

}
