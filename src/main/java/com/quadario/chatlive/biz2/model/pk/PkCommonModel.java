package com.quadario.chatlive.biz2.model.pk;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

/**
 * Reply of the PK requests: true when the request was taken.
 */
public class PkCommonModel extends BaseResponse {

    @SerializedName("data")
    public boolean data;
}
