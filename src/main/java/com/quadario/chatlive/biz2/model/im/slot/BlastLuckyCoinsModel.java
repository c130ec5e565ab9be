package com.quadario.chatlive.biz2.model.im.slot;

import com.google.gson.annotations.SerializedName;

/**
 * Socket event to a user: their game coins changed.
 */
public class BlastLuckyCoinsModel {

    @SerializedName("luckiconnum")
    public String luckiconnum = "0";
}
