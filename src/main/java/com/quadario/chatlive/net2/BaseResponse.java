/*
 * Gson-mapped errno/errmsg envelope; CallbackNetTask reads errCode 0 as success.
 */
package com.quadario.chatlive.net2;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {

    @SerializedName("errno")
    public int errCode;

    @SerializedName("errmsg")
    public String errMsg;
}
