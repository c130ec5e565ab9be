/*
 * Gson-mapped call reply holding both user ids, the isagree and timeout ints and a nick; the ints
 * stay 0 when omitted.
 */
package com.quadario.chatlive.biz2.model.videocall;

import com.google.gson.annotations.SerializedName;

public class RejectModel {

    @SerializedName(value = "fuid")
    public String fuid = "";
    @SerializedName(value = "tuid")
    public String tuid = "";
    @SerializedName(value = "isagree")
    public int isagree;

    @SerializedName(value = "timeout")
    public int timeout;
    @SerializedName(value = "nick")
    public String nick = "";

}
