/*
 * data is a JSON array with one entry per seat holder, each carrying that holder's score and a
 * ranklist of givers, and each giver has a score and a profile. Every list starts empty, so a
 * missing key yields no rows rather than null.
 */
package com.quadario.chatlive.biz2.model.party;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;
import com.quadario.chatlive.net2.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Score of each seat holder of a party room, with their top senders.
 */
public class PartyRankTop3ListBean extends BaseResponse {

    @SerializedName("data")
    public List<PartyMemberRankTop3Bean> data = new ArrayList<>();

    public static class PartyMemberRankTop3Bean {
        /**
         * The seat holder.
         */
        @SerializedName("hostid")
        public String hostid = "";
        /**
         * A double here, while each giver's score in ranklist is an int, so comparing a holder's
         * score with a giver's mixes the two types.
         */
        @SerializedName("score")
        public double score = 0;
        @SerializedName("ranklist")
        public List<PartyRankBean> ranklist = new ArrayList<>();

        public static class PartyRankBean {
            @SerializedName("uid")
            public String uid = "";
            @SerializedName("score")
            public int score = 0;
            @SerializedName("uinfo")
            public ZjUnifoBean uinfo = new ZjUnifoBean();
        }
    }
}
