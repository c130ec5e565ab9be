/*
 * Reply whose data is a single boolean flag, which stays false unless the reply sets it.
 */
package com.quadario.chatlive.biz2.model.im;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

public class RquestShareModel extends BaseResponse {

    @SerializedName("data")
    public boolean data = false;
}
