/*
 * Bind response whose data object carries one string, needfill, which is "" when it is missing.
 */
package com.quadario.chatlive.biz2.model.login;

import com.quadario.chatlive.net2.BaseResponse;

/**
 * 描述： 绑定返回
 */

public class LoginBindPhoneModel extends BaseResponse {
    public Data data = new Data();

    public static class Data {
        public String needfill = "";
    }
}
