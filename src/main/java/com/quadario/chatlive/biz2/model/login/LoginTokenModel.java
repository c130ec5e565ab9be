/*
 * Maps the response's data object onto a Token; token stays null if data is absent.
 */
package com.quadario.chatlive.biz2.model.login;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

public class LoginTokenModel extends BaseResponse {
    @SerializedName("data")
    public Token token;
}
