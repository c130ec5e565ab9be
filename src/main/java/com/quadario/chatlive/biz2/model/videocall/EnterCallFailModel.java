/*
 * Gson-mapped notice that entering a call failed, naming fuid, tuid, the channel id and eruid, all
 * empty strings by default.
 */
package com.quadario.chatlive.biz2.model.videocall;

import com.google.gson.annotations.SerializedName;

public class EnterCallFailModel {
    @SerializedName(value = "fuid")
    public String fuid = "";
    @SerializedName(value = "tuid")
    public String tuid = "";
    @SerializedName(value = "channelid")
    public String channelid = "";
    //出错的用户
    @SerializedName(value = "eruid")
    public String eruid = "";
}
