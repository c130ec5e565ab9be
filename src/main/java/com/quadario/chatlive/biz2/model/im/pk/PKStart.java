package com.quadario.chatlive.biz2.model.im.pk;

import com.google.gson.annotations.SerializedName;

/**
 * A PK battle between two hosts: the socket start event, and the pk part of /room/tempact for a
 * battle already running. Times are seconds since 1970.
 */
public class PKStart {

    /**
     * The received socket text, for the statistics report.
     */
    public String __rawMsg = "";

    @SerializedName("channelid")
    public String channelid = "";
    /**
     * 1 while a battle runs.
     */
    @SerializedName("status")
    public int status = 0;
    /**
     * 99 none, 101 fighting, 102 in the crit window, 103 in the punishment time.
     */
    @SerializedName("pkState")
    public int pkState = 99;
    /**
     * The host who started the battle, and the other one.
     */
    @SerializedName("finfo")
    public HostInfo finfo = new HostInfo();
    @SerializedName("tinfo")
    public HostInfo tinfo = new HostInfo();
    @SerializedName("starttime")
    public long starttime = 0;
    /**
     * The server's time when this was sent; running countdowns start from it.
     */
    @SerializedName("nowtime")
    public long nowtime = 0;
    /**
     * Score multiple in the crit window, and when the window ends.
     */
    @SerializedName("critratio")
    public int critratio = 0;
    @SerializedName("critend")
    public long critend = 0;
    @SerializedName("punishstart")
    public long punishstart = 0;
    @SerializedName("punishend")
    public long punishend = 0;

    public int getPkState() {
        return pkState;
    }

    public static class HostInfo {
        @SerializedName("uid")
        public String uid = "";
        @SerializedName("nick")
        public String nick = "";
        @SerializedName("avatar")
        public String avatar = "";
    }
}
