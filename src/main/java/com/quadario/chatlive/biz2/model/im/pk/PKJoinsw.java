package com.quadario.chatlive.biz2.model.im.pk;

/**
 * Socket event: both hosts joined the PK channel.
 */
public class PKJoinsw {

    /**
     * The received socket text, for the statistics report.
     */
    public String __rawMsg = "";
}
