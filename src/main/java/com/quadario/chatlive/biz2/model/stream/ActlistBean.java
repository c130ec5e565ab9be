package com.quadario.chatlive.biz2.model.stream;

import com.google.gson.annotations.SerializedName;

/**
 * An activity banner in a room: its picture and what a tap does.
 */
public class ActlistBean {

    @SerializedName("img")
    public String img = "";
    @SerializedName("act")
    public String act = "";
    @SerializedName("act_val")
    public String act_val = "";
}
