/*
 * Gson-mapped follow check whose "data" map starts empty with room for one uid entry.
 */
package com.quadario.chatlive.biz2.model.user;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

import java.util.HashMap;

public class CheckFollowResponse extends BaseResponse {

    //uid -> 是否关注
    @SerializedName(value = "data")
    public HashMap<String,Boolean> data = new HashMap<>(1);

}
