/*
 * Phone-check response whose data is a single boolean, false when absent.
 */
package com.quadario.chatlive.biz2.model.login;

import com.quadario.chatlive.net2.BaseResponse;

/**
 * 描述： 检测手机号返回
 */

public class LoginCheckPhoneModel extends BaseResponse {
    public boolean data = false;
}
