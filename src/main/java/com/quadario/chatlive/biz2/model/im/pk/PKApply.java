package com.quadario.chatlive.biz2.model.im.pk;

import com.google.gson.annotations.SerializedName;

/**
 * Socket event to a host: another host invites them to a PK battle.
 */
public class PKApply {

    public String __rawMsg = "";

    @SerializedName("uid")
    public String uid = "";
    @SerializedName("nick")
    public String nick = "";
    @SerializedName("avatar")
    public String avatar = "";
}
