/*
 * Reads the response's data field as a plain string into key, leaving "" when it is absent.
 */
package com.quadario.chatlive.biz2.model.login;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

/**
 * 描述： 获取aes秘钥返回model
 */

public class LoginAeskeyModel extends BaseResponse {

    @SerializedName("data")
    public String key = "";
}
