/*
 * Gson-mapped call cancel notice holding fuid and tuid, both empty until set.
 */
package com.quadario.chatlive.biz2.model.videocall;

import com.google.gson.annotations.SerializedName;

//取消通话
public class CancelModel {

    @SerializedName(value = "fuid")
    public String fuid = "";

    @SerializedName(value = "tuid")
    public String tuid = "";

}
