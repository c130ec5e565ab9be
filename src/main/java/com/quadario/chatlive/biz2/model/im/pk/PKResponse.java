package com.quadario.chatlive.biz2.model.im.pk;

import com.google.gson.annotations.SerializedName;

/**
 * Socket event: the invited host answered a PK invitation.
 */
public class PKResponse {

    /**
     * The received socket text, for the statistics report.
     */
    public String __rawMsg = "";

    /**
     * 1 when the invitation was accepted, 0 when refused.
     */
    @SerializedName("isagree")
    public int isagree = 0;
}
