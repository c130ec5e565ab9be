package com.quadario.chatlive.biz2.model.im.slot;

import com.google.gson.annotations.SerializedName;

/**
 * Socket event: a user won the grand prize.
 */
public class BlastBroadcastGiftModel {

    @SerializedName("nick")
    public String nick = "";
    @SerializedName("gift_id")
    public String gift_id = "";
    @SerializedName("icon")
    public String icon = "";
}
