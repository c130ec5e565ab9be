/*
 * Reply whose data is a single _Message, which starts as a fresh empty instance.
 */
package com.quadario.chatlive.biz2.model.im;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

public class UserMessageModel extends BaseResponse {
    @SerializedName("data")
    public _Message data = new _Message();
}
