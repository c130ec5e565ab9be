/*
 * Reply whose data object is read as a map of string keys to string values; it starts as an empty
 * HashMap.
 */
package com.quadario.chatlive.biz2.model.im;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

import java.util.HashMap;
import java.util.Map;

public class OnlineStatusModel extends BaseResponse {
    @SerializedName("data")
    public Map<String,String> map = new HashMap<>();
}
