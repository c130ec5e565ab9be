package com.quadario.chatlive.biz2.model.slot;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Recent wins of all users, scrolled over the slot machine.
 */
public class SlotPublicPrizeRecordModel extends BaseResponse {

    @SerializedName("data")
    public List<Item> data = new ArrayList<>();

    public static class Item {
        @SerializedName("nick")
        public String nick = "";
        @SerializedName("gift_id")
        public String gift_id = "";
        @SerializedName("quantity")
        public String quantity = "0";
        /**
         * Spins of the win; the slot machine adds its own lines with -1 (grand prize) and -2
         * (lucky score reached).
         */
        @SerializedName("times")
        public String times = "1";
    }
}
