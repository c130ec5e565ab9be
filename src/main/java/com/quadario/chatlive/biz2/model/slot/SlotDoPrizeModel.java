package com.quadario.chatlive.biz2.model.slot;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of a spin: the three symbols the wheels stop on, what was won, and the coins left.
 */
public class SlotDoPrizeModel extends BaseResponse {

    @SerializedName("data")
    public DataBean data = new DataBean();

    public static class DataBean {
        /**
         * Three of "seven", "cube", "coin", "gold", "sweet".
         */
        @SerializedName("collection")
        public List<String> collection = new ArrayList<>();
        /**
         * Game coins left.
         */
        @SerializedName("coin")
        public String coin = "0";
        @SerializedName("items")
        public List<Item> items = new ArrayList<>();
        /**
         * Value of everything won.
         */
        @SerializedName("total")
        public String total = "0";
    }

    /**
     * A gift won, put into the backpack.
     */
    public static class Item {
        @SerializedName("gift_id")
        public String gift_id = "";
        @SerializedName("quantity")
        public String quantity = "0";
        /**
         * How many spins the result was for.
         */
        @SerializedName("times")
        public String times = "1";
    }
}
