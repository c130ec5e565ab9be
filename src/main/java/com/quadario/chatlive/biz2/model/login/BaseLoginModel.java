/*
 * Generic response whose data takes the payload type named by the type argument.
 */
package com.quadario.chatlive.biz2.model.login;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

/**
 * 描述：登录基类
 */
public class BaseLoginModel<T> extends BaseResponse {
    @SerializedName("data")
    public T data;
}
