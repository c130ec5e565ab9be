package com.quadario.chatlive.biz2.model.slot;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

/**
 * The slot machine as it opens: the grand prize, the room's lucky score, and which gift earns
 * game coins.
 */
public class SlotInitSlotModel extends BaseResponse {

    @SerializedName("data")
    public DataBean data = new DataBean();

    public static class DataBean {
        /**
         * Lucky score the room needs for the grand prize round.
         */
        @SerializedName("luck_score")
        public int luck_score = 0;
        /**
         * The room's lucky score now.
         */
        @SerializedName("score")
        public String score = "0";
        /**
         * Seconds left in the running grand prize round, 0 while the score still accumulates.
         */
        @SerializedName("luck_left")
        public int luck_left = 0;
        /**
         * Sending this gift to the host earns game coins.
         */
        @SerializedName("send_gift_id")
        public String send_gift_id = "";
        @SerializedName("grand_prize")
        public GrandPrize grand_prize = new GrandPrize();
    }

    public static class GrandPrize {
        @SerializedName("icon")
        public String icon = "";
        @SerializedName("price")
        public String price = "0";
    }
}
