package com.quadario.chatlive.biz2.model.im.pk;

import com.google.gson.annotations.SerializedName;

/**
 * Socket event: the fighting time of a PK battle is over, with each side's result.
 */
public class PkCutModel {

    public String __rawMsg = "";

    /**
     * One of the two hosts; fstat is its result, tstat the other's (1 won, 0 lost; equal means a
     * draw).
     */
    @SerializedName("fuid")
    public String fuid = "";
    @SerializedName("fstat")
    public int fstat = 0;
    @SerializedName("tstat")
    public int tstat = 0;
    /**
     * 0 when the punishment time follows; otherwise the battle ends now.
     */
    @SerializedName("isCut")
    public int isCut = 0;
    @SerializedName("punishstart")
    public long punishstart = 0;
    @SerializedName("punishend")
    public long punishend = 0;

    /**
     * Nicks of the fuid side and the other side, filled in on the client from the start event.
     */
    public transient String fNick = "";
    public transient String tNick = "";
}
