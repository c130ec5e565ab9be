package com.quadario.chatlive.biz2.model.config;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * /common/clientconf: client settings as key and value pairs.
 */
public class ClientConfModel extends BaseResponse {

    @SerializedName("data")
    public Map<String, Object> data = new HashMap<>();
}
