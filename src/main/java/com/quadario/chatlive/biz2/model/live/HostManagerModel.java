package com.quadario.chatlive.biz2.model.live;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

/**
 * Reply of making a user a room admin, or no longer: true when done.
 */
public class HostManagerModel extends BaseResponse {

    @SerializedName("data")
    public boolean data;
}
