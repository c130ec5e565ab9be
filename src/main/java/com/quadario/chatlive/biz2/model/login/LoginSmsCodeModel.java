/*
 * Response to an SMS code request; data is a boolean that defaults to false.
 */
package com.quadario.chatlive.biz2.model.login;

import com.quadario.chatlive.net2.BaseResponse;

/**
 * 描述：短息验证码获取
 */

public class LoginSmsCodeModel extends BaseResponse {
    public boolean data = false;
}
