/*
 * Password-login response whose data holds a UserInfo and an MInfo, both created up front so they
 * stay non-null when keys are missing.
 */
package com.quadario.chatlive.biz2.model.login;

import com.quadario.chatlive.net2.BaseResponse;

/**
 * 描述： 密码登录返回
 */

public class LoginPswModel extends BaseResponse {
    public Data data = new Data();

    public static class Data {
        public UserInfo uinfo = new UserInfo();
        public MInfo minfo = new MInfo();
    }
}
