package com.quadario.chatlive.biz2.model.im.party;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.im.BaseRoomMessage;

/**
 * Socket event: a gift to a seat holder changed the scores.
 */
public class PartyScoreNotice {

    /**
     * The sender.
     */
    @SerializedName("from")
    public BaseRoomMessage.From from = new BaseRoomMessage.From();
    /**
     * The seat holder who got the gift, and their new score.
     */
    @SerializedName("hostid")
    public String hostid = "";
    @SerializedName("hostscore")
    public double hostscore = 0;
    /**
     * What the sender has given the seat holder in this party.
     */
    @SerializedName("userscore")
    public int userscore = 0;
}
