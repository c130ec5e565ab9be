/*
 * Holds the minfo block of the login data: ml, the two prices and wstatus are ints defaulting to
 * 0, and mlcover is a string defaulting to "".
 */
package com.quadario.chatlive.biz2.model.login;

import com.google.gson.annotations.SerializedName;

/**
 * 描述： minfo信息
 */

public class MInfo {
    @SerializedName("ml")
    public int ml = 0;
    @SerializedName("videoprice")
    public int videoprice = 0;
    @SerializedName("voiceprice")
    public int voiceprice = 0;
    @SerializedName("mlcover")
    public String mlcover = "";
    @SerializedName("wstatus")
    public int wstatus = 0;
}
