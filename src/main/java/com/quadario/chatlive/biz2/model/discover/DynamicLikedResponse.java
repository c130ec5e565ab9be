/*
 * Response to a like action whose data is an int, 0 when the response omits it.
 */
package com.quadario.chatlive.biz2.model.discover;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

public class DynamicLikedResponse extends BaseResponse {

    @SerializedName("data")
    public int data = 0;

}
