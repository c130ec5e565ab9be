package com.quadario.chatlive.biz2.model.im.pk;

/**
 * Socket event: a host could not join the PK channel.
 */
public class PKJoinError {

    /**
     * The received socket text, for the statistics report.
     */
    public String __rawMsg = "";
}
