package com.quadario.chatlive.biz2.model.im.party;

import com.google.gson.annotations.SerializedName;

/**
 * Socket event to everyone in a party room about one seat holder; act 6 means uid is speaking.
 */
public class PartyControlled {

    @SerializedName("act")
    private int act = 0;
    @SerializedName("uid")
    private int uid = 0;
    @SerializedName("channelid")
    private String channelid = "";
    @SerializedName("rid")
    private int rid = 0;

    public int getAct() {
        return act;
    }

    public void setAct(int act) {
        this.act = act;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }
}
