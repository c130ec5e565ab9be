/*
 * Gson fills this from the JSON reply: data becomes one DataBean per host, each carrying its score
 * and a ranklist of senders with their own score and ZjUnifoBean profile.
 */
package com.quadario.chatlive.biz2.model.im.pk;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;
import com.quadario.chatlive.net2.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * /pk/rankinfo: each host's PK score with their top senders.
 */
public class PkRankListTop3Bean extends BaseResponse {

    /**
     * Starts empty, so callers can loop over it without a null check when the reply has no data
     * key.
     */
    @SerializedName("data")
    public List<DataBean> data = new ArrayList<>();

    public static class DataBean {
        @SerializedName("hostid")
        public String hostid = "";
        @SerializedName("score")
        public int score = 0;
        @SerializedName("ranklist")
        public List<RanklistBean> ranklist = new ArrayList<>();

        public static class RanklistBean {
            @SerializedName("uid")
            public String uid = "";
            @SerializedName("score")
            public int score = 0;
            @SerializedName("uinfo")
            public ZjUnifoBean uinfo = new ZjUnifoBean();
        }
    }
}
