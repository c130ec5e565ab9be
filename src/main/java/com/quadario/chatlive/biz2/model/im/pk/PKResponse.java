package com.quadario.chatlive.biz2.model.im.pk;

/**
 * Socket event: the invited host answered a PK invitation.
 */
public class PKResponse {

    /**
     * The received socket text, for the statistics report.
     */
    public String __rawMsg = "";
}
