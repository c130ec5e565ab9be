/*
 * Gson target for a page of the user's wins under data.items, each with gift, quantity, spin count
 * and time. It has no getListData, so callers read data.items directly.
 */
package com.quadario.chatlive.biz2.model.slot;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own wins, one page.
 */
public class SlotPrizeRecordModel extends BaseResponse {

    @SerializedName("data")
    public DataBean data = new DataBean();

    public static class DataBean {
        @SerializedName("items")
        public List<Item> items = new ArrayList<>();
    }

    public static class Item {
        @SerializedName("gift_id")
        public String gift_id = "";
        @SerializedName("quantity")
        public String quantity = "0";
        /**
         * Text that defaults to "1", so a missing key reads as a single spin.
         */
        @SerializedName("times")
        public String times = "1";
        /**
         * Seconds since 1970.
         */
        @SerializedName("addtime")
        public long addtime = 0;
    }
}
