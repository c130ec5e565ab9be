package com.quadario.chatlive.biz2.model.im;

import com.google.gson.annotations.SerializedName;

/**
 * Socket event: the user reached a new level.
 */
public class UserLevelUp {

    @SerializedName("newLevel")
    public int newLevel = 0;
}
