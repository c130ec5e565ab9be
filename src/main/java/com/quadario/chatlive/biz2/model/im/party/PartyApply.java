package com.quadario.chatlive.biz2.model.im.party;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.login.UserInfo;

/**
 * Socket event to the host: a user asks for a seat.
 */
public class PartyApply {

    @SerializedName("uinfo")
    private UserInfo uinfo;

    public UserInfo getUinfo() {
        return uinfo;
    }
}
