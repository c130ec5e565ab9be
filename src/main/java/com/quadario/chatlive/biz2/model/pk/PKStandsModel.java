package com.quadario.chatlive.biz2.model.pk;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * A host's PK record: totals, and the recent battles.
 */
public class PKStandsModel extends BaseResponse {

    @SerializedName("data")
    public DataBean data = new DataBean();

    public static class DataBean {
        @SerializedName("pkInfo")
        public PkInfo pkInfo = new PkInfo();
        @SerializedName("items")
        public List<Item> items = new ArrayList<>();
    }

    public static class PkInfo {
        @SerializedName("playTotal")
        public String playTotal = "0";
        /**
         * Percent of battles won, e.g. "62.5".
         */
        @SerializedName("winRate")
        public String winRate = "0";
        @SerializedName("receive")
        public String receive = "0";
    }

    /**
     * One battle: the opponent, and the result (0 lost, 1 won, else a draw).
     */
    public static class Item {
        @SerializedName("nick")
        public String nick = "";
        @SerializedName("avatar")
        public String avatar = "";
        @SerializedName("stat")
        public String stat = "0";
    }
}
