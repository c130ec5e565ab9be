package com.quadario.chatlive.biz2.model.im.pk;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.im.BaseRoomMessage;

/**
 * Socket event: a gift changed a PK score.
 */
public class PkScoreNotice {

    /**
     * The sender.
     */
    @SerializedName("from")
    public BaseRoomMessage.From from = new BaseRoomMessage.From();
    /**
     * The host who got the gift, and their new score.
     */
    @SerializedName("hostid")
    public String hostid = "";
    @SerializedName("hostscore")
    public int hostscore = 0;
    /**
     * What the sender has given this host in the battle.
     */
    @SerializedName("userscore")
    public int userscore = 0;
}
