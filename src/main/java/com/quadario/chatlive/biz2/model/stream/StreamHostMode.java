package com.quadario.chatlive.biz2.model.stream;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

/**
 * /anchor/baseinfo: the current user as a host.
 */
public class StreamHostMode extends BaseResponse {

    @SerializedName("data")
    public HostInfo data;
}
