package com.quadario.chatlive.biz2.model.im.party;

import com.google.gson.annotations.SerializedName;

/**
 * Socket event: the host answered the seat request of uid.
 */
public class PartyApplyResponse {

    @SerializedName("uid")
    private String uid = "";
    /**
     * 1 agreed, 0 refused.
     */
    @SerializedName("isagree")
    private int isagree = 0;

    public String getUid() {
        return uid;
    }

    public int isAgree() {
        return isagree;
    }
}
