package com.quadario.chatlive.biz2.model.live;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

/**
 * Reply of /user/followadd and /user/followdel: true when done.
 */
public class FollowResponseModel extends BaseResponse {

    @SerializedName("data")
    public boolean data;

    /**
     * Client side only: who was followed, set by the caller to match the reply.
     */
    public transient String tag;
}
