package com.quadario.chatlive.biz2.model.im.pk;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.party.PartyRoomInfo;
import com.quadario.chatlive.net2.BaseResponse;

/**
 * /room/tempact: what is going on in a room on entering it: a PK battle, a party, the lucky gift
 * round. Each part is null when the room has none.
 */
public class PkEnterRoomInfo extends BaseResponse {

    @SerializedName("data")
    public DataBean data = new DataBean();

    public static class DataBean {
        @SerializedName("pk")
        public PKStart pk;
        @SerializedName("party")
        public PartyRoomInfo party;
        @SerializedName("lbj")
        public Lbj lbj;
    }

    /**
     * The lucky gift round: status 1 while it runs, with the room's lucky score.
     */
    public static class Lbj {
        @SerializedName("status")
        public int status = 0;
        @SerializedName("luck_score")
        public int luck_score = 0;
    }
}
